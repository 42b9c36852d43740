/*
 * Checks the keyboard toolbar and the panels it opens. It covers the shortcut tags the toolbar
 * holds after the button1 and button2 preferences, the extra panel's eight tagged buttons and its
 * settings launch, the 24 font styles and how a chosen style changes the letters typed next, and
 * the clipboard panel, which records copies only while its switch is on. Buttons are found by
 * integer tag through tags and findViewWithTag, or by label through EmojiPanelTest.button and
 * find. assertBackToLetters is the shared end state: toolbar on top, letters below, and panel type
 * KEYBOARD.
 */
package app.keyboard.media;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;

import lk.ysk.akuru.Application.SettingsActivity;
import lk.ysk.akuru.Keyboard.AkuruIME;
import lk.ysk.akuru.Keyboard.ImeHarness;

import static app.keyboard.media.EmojiPanelTest.button;
import static app.keyboard.media.EmojiPanelTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The keyboard's toolbar, its extra panel, and the font and clipboard panels. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarPanelsTest {
    final Context app = RuntimeEnvironment.getApplication();

    /**
     * Collects tags in child order and skips children without a tag, so the string form lists only
     * the tagged buttons.
     */
    static ArrayList<Object> tags(ViewGroup row) {
        ArrayList<Object> tags = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) if (row.getChildAt(i).getTag() != null) tags.add(row.getChildAt(i).getTag());
        return tags;
    }

    void assertBackToLetters(ImeHarness h) {
        // assertSame checks the very instances, so closing a panel must put back the same toolbar
        // and keyboard views and not new ones.
        assertSame(h.ime.toolbarLayout, h.ime.topContainer.getChildAt(0));
        assertSame(h.ime.keyboardView, h.ime.bottomContainer.getChildAt(0));
        assertEquals(AkuruIME.PanelType.KEYBOARD, h.ime.panelType);
    }

    @Test
    public void toolbarShowsTheShortcutsChosenInSettings() {
        // apply writes to disk later, but the in-memory preferences change at once, so the harness
        // built next reads both values.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("button1", -1).putInt("button2", 2).apply();
        ImeHarness h = new ImeHarness();
        // The row expected with those two preferences, in child order; tag 3 appears twice in it.
        assertEquals("[3, 4, 5, 3, 6]", tags(h.ime.toolbarLayout).toString());
        // Tag 5 carries the Clipboard label and opens the clipboard panel.
        assertEquals("Clipboard", ((TextView) find(h.ime.toolbarLayout.findViewWithTag(5), v -> v instanceof TextView)).getText());
        h.ime.toolbarLayout.findViewWithTag(5).performClick();
        assertEquals(AkuruIME.PanelType.CLIPBOARD, h.ime.panelType);
    }

    @Test
    public void extraPanelOpensSettingsAsANewTaskAndGoesBack() {
        ImeHarness h = new ImeHarness();
        button(h.ime.toolbarLayout, "More").performClick();
        assertEquals(AkuruIME.PanelType.EXTRA, h.ime.panelType);
        // The extra panel spreads its buttons over the first two children of inputContainer;
        // joining the tags of both rows gives 1 to 8 in order.
        ArrayList<Object> tags = tags((ViewGroup) h.ime.inputContainer.getChildAt(0));
        tags.addAll(tags((ViewGroup) h.ime.inputContainer.getChildAt(1)));
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8]", tags.toString());
        h.ime.inputContainer.findViewWithTag(7).performClick();
        // Robolectric records the intent instead of launching it, and getNextStartedActivity takes
        // it off that record.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag must be set on the intent.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Tag 3 in the extra panel opens the font panel, the same tag the toolbar's font button
        // uses.
        h.ime.inputContainer.findViewWithTag(3).performClick();
        assertEquals(AkuruIME.PanelType.FONTS, h.ime.panelType);
        h.ime.backButton.performClick();
        assertBackToLetters(h);
    }

    @Test
    public void fontStyleChosenInThePanelStylesTheLettersTyped() {
        ImeHarness h = new ImeHarness();
        h.ime.toolbarLayout.findViewWithTag(3).performClick();
        HashSet<String> samples = new HashSet<>();
        // The 24 style buttons are tagged 0 to 23 and each shows a sample; the set holding 24
        // entries shows that no two samples are equal.
        for (int style = 0; style < 24; style++) samples.add(((TextView) h.ime.bottomContainer.findViewWithTag(style)).getText().toString());
        assertEquals(24, samples.size());
        // Picking style 5 closes the panel and returns to the letters.
        h.ime.bottomContainer.findViewWithTag(5).performClick();
        assertBackToLetters(h);
        h.type('a', 'b');
        assertEquals("ⓐⓑ", h.text());
        h.ime.toolbarLayout.findViewWithTag(3).performClick();
        // Style 0 gives plain letters again, while the text already typed in style 5 stays as it
        // was.
        h.ime.bottomContainer.findViewWithTag(0).performClick();
        h.type('a');
        assertEquals("ⓐⓑa", h.text());
        h.ime.toolbarLayout.findViewWithTag(3).performClick();
        // Style 18 changes only the letter typed after it, so the earlier text is untouched.
        h.ime.bottomContainer.findViewWithTag(18).performClick();
        h.type('a');
        assertEquals("ⓐⓑa𝘢", h.text());
    }

    @Test
    public void clipboardRecordsCopiesWhileSwitchedOnAndPastesATappedOne() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        ImeHarness h = new ImeHarness();
        // This copy is made before recording is switched on, so it must never appear in the list.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "before"));
        h.ime.toolbarLayout.findViewWithTag(5).performClick();
        Switch record = (Switch) find(h.ime.bottomContainer, v -> v instanceof Switch);
        // Recording starts off, and the list container stays hidden until the switch turns on.
        assertFalse(record.isChecked());
        assertEquals(View.GONE, h.ime.clipboardContainer.getVisibility());
        record.setChecked(true);
        assertEquals(View.VISIBLE, h.ime.clipboardContainer.getVisibility());
        clipboard.setPrimaryClip(ClipData.newPlainText("", "first"));
        clipboard.setPrimaryClip(ClipData.newPlainText("", "second"));
        // Idling runs any posted work, so both copies are recorded before the panel is opened
        // again.
        ImeHarness.idle();

        // Reopening builds the panel anew, so the switch and list are found again; the switch
        // keeps its on state.
        h.ime.toolbarLayout.findViewWithTag(5).performClick();
        assertTrue(((Switch) find(h.ime.bottomContainer, v -> v instanceof Switch)).isChecked());
        assertSame(null, button(h.ime.bottomContainer, "before"));
        // Tapping a recorded entry commits its text into the field.
        button(h.ime.bottomContainer, "first").performClick();
        assertEquals("first", h.text());
        ((Switch) find(h.ime.bottomContainer, v -> v instanceof Switch)).setChecked(false);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "third"));
        // The entry at index 1 is still second, so the copy made after switching off did not shift
        // the stored list.
        assertEquals("second", h.ime.wordDatabase.getClipboardItem(1));
    }
}
