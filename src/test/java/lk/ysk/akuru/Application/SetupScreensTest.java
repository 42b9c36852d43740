/*
 * Drives the launcher hub and the keyboard setup, help, key list and microphone screens under
 * Robolectric. Each activity is built to its resumed state, and the main looper is drained so
 * posted work finishes before any assertion. Navigation is checked by reading the next intent each
 * shadow activity recorded. The keyboard's enabled state and the default input method are set
 * through the shadowed InputMethodManager and secure settings before a screen reacts. Language
 * checks walk the decor view to the action bar spinner and reset the stored "menu_lang" value
 * between screens.
 */
package lk.ysk.akuru.Application;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import lk.ysk.akuru.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher hub and the setup, help and microphone screens. */
@RunWith(RobolectricTestRunner.class)
public class SetupScreensTest {
    /**
     * The keyboard's own input method entry; its id, built from the package and service class, is
     * what the select test writes as the default input method.
     */
    static final InputMethodInfo AKURU = new InputMethodInfo("lk.ysk.akuru", "lk.ysk.akuru.Keyboard.AkuruIME", "Akuru", null);

    /**
     * Builds the activity through create, start and resume, then idles the main looper so handlers
     * posted during setup have run before the caller looks at views.
     */
    static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Sets what the shadowed input method manager reports as enabled: a one-item list holding the
     * keyboard, or an empty list, so screens that check enablement see the chosen state.
     */
    static void enableAkuru(boolean enabled) {
        InputMethodManager imm = (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(enabled ? Collections.singletonList(AKURU) : Collections.<InputMethodInfo>emptyList());
    }

    /**
     * Pops the next recorded startActivity intent, so each call consumes one entry; null means
     * nothing was started since the last read.
     */
    static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The language spinner in the action bar, which onCreateOptionsMenu fills. */
    static Spinner findSpinner(View view) {
        // Depth-first search in child order: the first Spinner met wins, and null comes back when
        // the tree holds none.
        if (view instanceof Spinner) return (Spinner) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Spinner found = findSpinner(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Assumes the id names a TextView on this activity; any other view type fails with a cast
     * exception.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherOpensEachScreen() {
        MainActivity main = start(MainActivity.class);
        // BUTTONS and SCREENS are parallel arrays: the button at index i must start the class at
        // index i. Each click's intent is read at once so it cannot be mixed up with the next one.
        for (int i = 0; i < MainActivity.BUTTONS.length; i++) {
            main.findViewById(MainActivity.BUTTONS[i]).performClick();
            assertEquals(MainActivity.SCREENS[i].getName(), nextScreen(main));
        }
    }

    @Test
    public void enableKeyboardOpensSystemSettingsAndGoesOnOnceEnabled() {
        EnableKbActivity activity = start(EnableKbActivity.class);
        activity.findViewById(R.id.ekb_btnNext).performClick();
        // Tapping next must start the system input method settings for a result with request code
        // 1; that same intent is later fed back as the result.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, settings.intent.getAction());
        assertEquals(1, settings.requestCode);
        // Starting for a result also lands in the plain started-activity queue, so this drains it
        // and the null check below sees only what result handling starts.
        shadowOf(activity).getNextStartedActivity();

        // Back without enabling: the screen stays for another try.
        enableAkuru(false);
        // The result code is cancelled in both rounds; what decides whether the screen moves on is
        // whether the keyboard shows as enabled.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        assertNull(nextScreen(activity));

        // Once the keyboard is enabled, even a cancelled result starts the keyboard selection
        // screen and finishes this one.
        enableAkuru(true);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(SelectKBActivity.class.getName(), nextScreen(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectKeyboardFinishesOnceAkuruIsTheDefault() {
        enableAkuru(true);
        // Another input method is the default, so tapping next must leave the screen open.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "other/.Ime");
        SelectKBActivity activity = start(SelectKBActivity.class);
        activity.findViewById(R.id.skb_btnNext).performClick();
        assertFalse(activity.isFinishing());

        // Only after the keyboard becomes the default does regaining window focus finish the
        // screen.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, AKURU.getId());
        activity.onWindowFocusChanged(true);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void languageSpinnerStoresTheChoiceAndSwitchesTexts() {
        // Starts at 0, which shows English. Each loop pass puts it back to 0, so the check for 2
        // on the next screen can only pass through that screen's own write.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("menu_lang", 0).apply();
        Activity[] screens = {start(EnableKbActivity.class), start(HelpActivity.class), start(MicPermissionActivity.class)};
        // Parallel arrays: for screen i, the text view id and its English and Tamil strings all
        // sit at index i.
        int[] texts = {R.id.ekb_title, R.id.txtHelpVoice, R.id.txtMicPermission};
        int[] english = {R.string.activate_en, R.string.help_voice_en, R.string.mic_en};
        int[] tamil = {R.string.activate_ta, R.string.help_voice_ta, R.string.mic_ta};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getString(english[i]), text(screens[i], texts[i]));
            // Position 2 selects Tamil; idling lets the selection callback store the choice and
            // reload the texts before they are read.
            findSpinner(screens[i].getWindow().getDecorView()).setSelection(2);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i].getString(tamil[i]), text(screens[i], texts[i]));
            assertEquals(2, PreferenceManager.getDefaultSharedPreferences(screens[i]).getInt("menu_lang", -1));
            PreferenceManager.getDefaultSharedPreferences(screens[i]).edit().putInt("menu_lang", 0).apply();
        }
    }

    @Test
    public void helpOpensTheKeyList() {
        HelpActivity help = start(HelpActivity.class);
        // Sinhala is the stored default.
        assertEquals(help.getString(R.string.help_typing_si), text(help, R.id.txtHelpTypTit));
        help.findViewById(R.id.btnHelpKeys).performClick();
        assertEquals(KeyLayoutActivity.class.getName(), nextScreen(help));

        // The key list is started directly rather than from the recorded intent.
        KeyLayoutActivity keys = start(KeyLayoutActivity.class);
        ListView list = keys.findViewById(R.id.keyList);
        String[] entries = keys.getResources().getStringArray(R.array.key_list);
        assertEquals(entries.length, list.getAdapter().getCount());
        // Row 1 must show the first space-separated word of its key_list entry in keyTxt and the
        // second word in keyTxtDesc.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(entries[1].split(" ")[0], ((TextView) row.findViewById(R.id.keyTxt)).getText().toString());
        assertEquals(entries[1].split(" ")[1], ((TextView) row.findViewById(R.id.keyTxtDesc)).getText().toString());
    }

    @Test
    public void micScreenAsksForRecordAudioOrCloses() {
        MicPermissionActivity activity = start(MicPermissionActivity.class);
        activity.findViewById(R.id.btnMicYes).performClick();
        // Tapping yes requests RECORD_AUDIO and keeps the screen open until the result arrives; a
        // granted result then finishes it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        assertFalse(activity.isFinishing());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());

        // A fresh instance takes the no path: it finishes at once, and no permission request is
        // recorded.
        MicPermissionActivity declined = start(MicPermissionActivity.class);
        declined.findViewById(R.id.btnMicNo).performClick();
        assertTrue(declined.isFinishing());
        assertNull(shadowOf(declined).getLastRequestedPermission());
    }
}
