/*
 * Changes each setting through SettingsFragment as a user would, by clicking preferences, moving
 * dialog seek bars and pressing OK, then builds a new keyboard harness to check that the value
 * reached AkuruIME. The settings screen is built anew before every test, and the main looper is
 * idled after each click or choice so dialogs and listeners finish. Some results land on the
 * static AkuruIME.theme and AkuruIME.emojiFont, so they are read only after the harness that sets
 * them has been created.
 */
package lk.ysk.akuru.Application;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.keyboard.media.KeyboardStyle;
import lk.ysk.akuru.Keyboard.AkuruIME;
import lk.ysk.akuru.Keyboard.ImeHarness;
import lk.ysk.akuru.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each setting changed on the settings screen, then read by the keyboard started afterwards. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    SettingsActivity activity;
    SettingsFragment fragment;

    @Before
    public void openSettings() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settingsFragment);
    }

    /**
     * Idling after the click lets any dialog the preference opens appear before the test reaches
     * into its views.
     */
    void click(String key) {
        fragment.findPreference(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a list entry as the list dialog does. */
    void choose(String key, String value) {
        ListPreference list = fragment.findPreference(key);
        // The value is stored only when the change listener accepts it, the same rule the list
        // dialog follows, so a refused value leaves the old one in place.
        if (list.callChangeListener(value)) list.setValue(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void languagesReachTheKeyboard() {
        click("btnLangs");
        fragment.sinhaleseCheck.setChecked(false);
        fragment.tamilCheck.setChecked(true);
        press(fragment.languagesDialog, R.id.btnApply_langs);
        assertFalse(fragment.languagesDialog.isShowing());

        // A fresh harness reads the settings the dialog saved.
        AkuruIME ime = new ImeHarness().ime;
        assertFalse(ime.sinhalaEnabled);
        assertTrue(ime.tamilEnabled);
    }

    @Test
    public void keyHeightAndTextSizesReachTheTheme() {
        click("btnKbHeight");
        fragment.kbHeightSeekBar.setProgress(30);
        // The label shows 200 dip for progress 30, while the key height checked below is 50 dip.
        assertEquals("200 dip", fragment.kbHeightText.getText().toString());
        press(fragment.keyHeightDialog, R.id.btnOk_kbh);
        click("btnFontSize");
        fragment.fontSizeSeekBar.setProgress(20);
        press(fragment.fontSizeDialog, R.id.btnOk_fs);
        // The summary shows 25 sp for progress 20; the small and emoji sizes set below come out as
        // 14 sp and 15 sp for progress 9 and 10.
        assertEquals("25 sp", fragment.findPreference("btnFontSize").getSummary().toString());
        click("btnSFontSize");
        fragment.sFontSizeSeekBar.setProgress(9);
        press(fragment.sFontSizeDialog, R.id.btnOk_sfs);
        click("btnEmojiFontSize");
        fragment.emojiSizeSeekBar.setProgress(10);
        press(fragment.emojiSizeDialog, R.id.btnOk_efs);

        ImeHarness keyboard = new ImeHarness();
        assertEquals(KeyboardStyle.dipToPx(50), AkuruIME.theme.keyHeight);
        // The height is checked on the theme and also on an actual key of the keyboard the harness
        // built.
        assertEquals(KeyboardStyle.dipToPx(50), keyboard.view().keyboard.keys.get(0).height);
        assertEquals(KeyboardStyle.spToPx(25), AkuruIME.theme.labelTextSize);
        assertEquals(KeyboardStyle.spToPx(14), AkuruIME.theme.smallTextSize);
        // The emoji size setting ends up in hintTextSize.
        assertEquals(KeyboardStyle.spToPx(15), AkuruIME.theme.hintTextSize);
    }

    @Test
    public void shortcutsSetTheToolbarButtons() {
        click("btnShortcuts");
        // One spinner position per shortcut slot; position 0 leaves the slot empty.
        int[] positions = {0, 6, 1, 0, 0, 0};
        for (int i = 0; i < 6; i++) fragment.shortcutSpinners[i].setSelection(positions[i]);
        press(fragment.shortcutsDialog, R.id.btnOk_shortcuts);

        ImeHarness keyboard = new ImeHarness();
        StringBuilder tags = new StringBuilder();
        for (int i = 0; i < keyboard.ime.toolbarLayout.getChildCount(); i++) {
            Object tag = keyboard.ime.toolbarLayout.getChildAt(i).getTag();
            // Only Integer tags are counted, so views without such a tag are left out of the
            // string.
            if (tag instanceof Integer) tags.append(tag).append(' ');
        }
        // Spinner positions 6 (Text edit) and 1 (Emoji); 0 is none.
        assertEquals("6 1 ", tags.toString());
    }

    @Test
    public void longPressDurationReachesTheTheme() {
        click("btnLongPressDur");
        // Progress 0 is shown as 100 ms, which the keyboard then uses as its long-press delay.
        fragment.longPressSeekBar.setProgress(0);
        press(fragment.longPressDialog, R.id.btnOk_lp);
        assertEquals("100 ms", fragment.findPreference("btnLongPressDur").getSummary().toString());

        new ImeHarness();
        assertEquals(100, AkuruIME.theme.longPressDelay);
    }

    @Test
    public void vibrationAndItsDuration() {
        // The duration preference stays disabled until vibration is switched on.
        assertFalse(fragment.findPreference("btnVibrateDur").isEnabled());
        click("btnVibrate");
        assertTrue(fragment.findPreference("btnVibrateDur").isEnabled());
        click("btnVibrateDur");
        // Progress 40 gives a 50 ms duration, which the keyboard reads back.
        fragment.vibrateSeekBar.setProgress(40);
        press(fragment.vibrateDialog, R.id.btnOk_vb);

        AkuruIME ime = new ImeHarness().ime;
        assertTrue(ime.vibrateEnabled);
        assertEquals(50, ime.vibrateDuration);
    }

    @Test
    public void keySound() {
        // Off by default; one click on the preference turns it on for the next keyboard built.
        assertFalse(new ImeHarness().ime.soundEnabled);
        click("btnSound");
        assertTrue(new ImeHarness().ime.soundEnabled);
    }

    @Test
    public void numberRowExcludesEmojiRowAndSinhalaLayout() {
        // Turning on the number row unchecks the emoji row, and the later click shows the reverse
        // also holds.
        click("btnNumberRow");
        assertFalse(((CheckBoxPreference) fragment.findPreference("btnEmojiRow")).isChecked());
        // Choosing the Wijesekara layout also turns off phonetic input in the theme.
        choose("btnSinhalaIme", "si_ime_wj");
        assertEquals("Wijesekara", fragment.findPreference("btnSinhalaIme").getSummary().toString());

        new ImeHarness();
        // The number row makes NUMBERS the default page.
        assertEquals(KeyboardStyle.KeyboardPage.NUMBERS, AkuruIME.theme.defaultPage);
        assertFalse(AkuruIME.theme.phonetic);

        click("btnEmojiRow");
        assertFalse(((CheckBoxPreference) fragment.findPreference("btnNumberRow")).isChecked());
        new ImeHarness();
        assertEquals(KeyboardStyle.KeyboardPage.EMOJI, AkuruIME.theme.defaultPage);
    }

    @Test
    public void emojiFontIsDownloadedFromStorage() {
        File font = new File(activity.getFilesDir(), "fonts/appleFont.ttf");
        // Choosing a font downloads it into fonts under the files directory before the dialog
        // closes; a non-empty file shows the copy completed.
        choose("emojiFont", "ef_apple");
        assertTrue(font.length() > 0);
        assertFalse(fragment.downloadDialog.isShowing());
        // Cleared so that a non-null font afterwards can only come from the new harness.
        AkuruIME.emojiFont = null;
        new ImeHarness();
        assertNotNull(AkuruIME.emojiFont);

        // A font the storage does not hold: the dialog closes with a message.
        choose("emojiFont", "ef_win");
        assertFalse(fragment.downloadDialog.isShowing());
        assertEquals("Download failed!", ShadowToast.getTextOfLatestToast());
        // A failed download leaves no file behind.
        assertFalse(new File(activity.getFilesDir(), "fonts/winFont.ttf").exists());
    }

    @Test
    public void dictionaryAndThemesOpenTheirScreens() {
        click("btnDict");
        // Each click starts one activity, and getNextStartedActivity returns them in the order
        // they were started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DatabaseActivity.class.getName(), next.getComponent().getClassName());
        click("btnThemes");
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThemeStoreActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backAndUpLeaveWithoutAnAd() {
        // No interstitial ad is present, and back still finishes the activity at once.
        assertNull(activity.interstitialAd);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Up is checked on a second instance because the first is already finishing.
        SettingsActivity second = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(second.onSupportNavigateUp());
        assertTrue(second.isFinishing());
        assertNull(second.interstitialAd);
    }
}
