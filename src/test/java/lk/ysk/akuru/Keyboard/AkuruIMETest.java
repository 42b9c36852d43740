/*
 * Robolectric tests drive AkuruIME end to end through ImeHarness. Each test commits preferences,
 * builds a harness, presses keys by touching the drawn keyboard, and then checks the field's text,
 * the shown layout or the panel state. The reload test shows that a preference changed after the
 * harness exists only takes effect once reloadInputView is set and input restarts. Toolbar buttons
 * are found by the class of their click listener, not by position.
 */
package lk.ysk.akuru.Keyboard;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import lk.ysk.akuru.Application.MicPermissionActivity;

import static lk.ysk.akuru.Keyboard.AkuruKeyboard.KeyboardLayout.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AkuruIMETest {

    /**
     * Each Robolectric test gets a fresh application, so preferences start from their defaults in
     * every test and need no cleanup.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The toolbar button whose click listener is of the given class. */
    static View toolbarButton(AkuruIME ime, Class<?> listener) {
        // Only direct toolbar children are scanned, and subclasses of the listener class match
        // too; a missing button fails with the class name.
        for (int i = 0; i < ime.toolbarLayout.getChildCount(); i++) {
            View v = ime.toolbarLayout.getChildAt(i);
            if (v.hasOnClickListeners() && listener.isInstance(shadowOf(v).getOnClickListener())) return v;
        }
        throw new AssertionError("no " + listener.getSimpleName());
    }

    @Test
    public void inputViewHasToolbarAboveKeyboard() {
        AkuruIME ime = new ImeHarness().ime;
        assertTrue(ime.toolbarShown);
        assertSame(ime.topContainer, ime.toolbarLayout.getParent());
        assertSame(ime.bottomContainer, ime.keyboardView.getParent());
        ViewGroup root = (ViewGroup) ime.topContainer.getParent();
        // The root holds the toolbar's container first and the keys' container second, so the
        // toolbar is drawn above the keys.
        assertEquals(0, root.indexOfChild(ime.topContainer));
        assertEquals(1, root.indexOfChild(ime.bottomContainer));
        assertEquals(ENGISH, ime.keyboardView.keyboard.layout);
    }

    @Test
    public void typesEnglishWithShiftDeleteSpaceAndEditorAction() {
        ImeHarness h = new ImeHarness();
        final int[] action = {0};
        // The listener keeps the action code it receives, so the test can tell which action the
        // -17 key sent.
        h.editText.setOnEditorActionListener((v, a, e) -> (action[0] = a) != 0);
        // Traced against the expected text: one -1 capitalises only h, -5 deletes x, and 32 is a
        // space. Two -1 presses lock capitals for Y and O, a third releases them so u is lower
        // case, and -17 sends the editor action.
        h.type(-1, 'h', 'i', 'x', -5, 32, -1, -1, 'y', 'o', -1, 'u', -17);
        assertEquals("Hi YOu", h.text());
        assertEquals(EditorInfo.IME_ACTION_DONE, action[0]);
    }

    @Test
    public void symbolPagesAndNumberPad() {
        ImeHarness h = new ImeHarness();
        // -2 opens the symbols, and -1 turns to the page holding the 8364 key and the backslash
        // key checked next. The second -2 returns to letters.
        h.type(-2, '@', -1, 8364);
        assertEquals("\\", h.key(92).label.toString());
        h.type(-2, 'a');
        assertEquals("@€a", h.text());
        // A phone field opens the number pad; -5 there deletes the 2.
        h = new ImeHarness(InputType.TYPE_CLASS_PHONE);
        assertEquals(NUMPAD, h.view().keyboard.layout);
        h.type('1', '2', -5, '3', '+');
        assertEquals("13+", h.text());
    }

    @Test
    public void sinhalaPhoneticThroughComposer() {
        ImeHarness h = new ImeHarness();
        // -6 goes to the first enabled native layout; Sinhala is on by default, so this is the
        // phonetic one.
        h.type(-6);
        assertEquals(SINHALA_PHONETIC, h.view().keyboard.layout);
        // The composer rewrites what it wrote before the cursor as later keys arrive, so the text
        // is not the key codes in order.
        h.type(3482, 3461, 3461, 32, 3495, 3524, 3461, 32, 3524, 3461, 3515, 3495, 3467, 32, 3482, 3515, 3467);
        assertEquals("කා ත හර්ටු කෘ", h.text());
        h.type(32, 3461, -1, 3513, -1, 3461);
        assertEquals("කා ත හර්ටු කෘ අඹ", h.text());
    }

    @Test
    public void sinhalaWijesekaraBySetting() {
        prefs().edit().putString("btnSinhalaIme", "si_ime_wj").commit();
        ImeHarness h = new ImeHarness();
        h.type(-6);
        assertEquals(SINHALA_WIJESEKARA, h.view().keyboard.layout);
        h.type(3545, 3482, 3535, 32, 3512, 3461, 3535, 32, -1, 8208);
        assertEquals("\u200Bක\u0DD9\u0DCF මආ ", h.text());
    }

    @Test
    public void tamilThroughComposer() {
        // With Sinhala off and Tamil on, the first -6 goes straight to Tamil.
        prefs().edit().putBoolean("sinhalaEnabled", false).putBoolean("tamilEnabled", true).commit();
        ImeHarness h = new ImeHarness();
        h.type(-6);
        assertEquals(TAMIL, h.view().keyboard.layout);
        h.type(2980, 2949, 2990, 2951, 2996, 32, 2984, 2949, 2985, -1, 2993, -1, 2951);
        assertEquals("தமிழ் நன்றி", h.text());
    }

    @Test
    public void composersEditOnlyWhatTheyWroteBeforeTheCursor() {
        prefs().edit().putBoolean("tamilEnabled", true).commit();
        ImeHarness h = new ImeHarness();
        h.type(-6);
        // The cursor sits between X and Y, which the composer did not write. It must insert before
        // Y and leave X alone, including after -6 switches to Tamil.
        h.editText.setText("XY");
        h.editText.setSelection(1);
        h.type(3482, 3465, 32, 3461, 3456, 3524);
        assertEquals("Xකි අඥ්Y", h.text());
        h.type(-6);
        h.type(32, 2965, 2951);
        assertEquals("Xකි අඥ් கிY", h.text());
    }

    @Test
    public void composerForgetsHistoryWhenCursorMoves() {
        ImeHarness h = new ImeHarness();
        h.type(-6, 3482);
        // The move to the start is reported by hand, from selection 2 to 0. The composer must then
        // drop its history, so the next letter stands alone before the earlier text instead of
        // joining it.
        h.editText.setSelection(0);
        h.ime.onUpdateSelection(2, 2, 0, 0, -1, -1);
        h.type(3461);
        assertEquals("අක්", h.text());
    }

    @Test
    public void toggleCyclesLanguagesOrReturnsToKeyboard() {
        prefs().edit().putBoolean("tamilEnabled", true).commit();
        AkuruIME ime = new ImeHarness().ime;
        // With Tamil also enabled, each click moves to the next language and wraps to English
        // after three.
        View toggle = toolbarButton(ime, app.keyboard.media.KeyboardToggleClickListener.class);
        AkuruKeyboard.KeyboardLayout[] seen = new AkuruKeyboard.KeyboardLayout[3];
        for (int i = 0; i < 3; i++) {
            toggle.performClick();
            seen[i] = ime.keyboardView.keyboard.layout;
        }
        assertEquals(Arrays.asList(SINHALA_PHONETIC, TAMIL, ENGISH), Arrays.asList(seen));
        // This puts the service in the emoji state with the keyboard detached; a toggle click must
        // reattach it without changing its language.
        ime.panelType = AkuruIME.PanelType.EMOJI;
        ime.bottomContainer.removeAllViews();
        toggle.performClick();
        assertEquals(AkuruIME.PanelType.KEYBOARD, ime.panelType);
        assertSame(ime.bottomContainer, ime.keyboardView.getParent());
        assertEquals(ENGISH, ime.keyboardView.keyboard.layout);
    }

    @Test
    public void emojiRowOrNumberRowAboveLetters() {
        ImeHarness h = new ImeHarness();
        // By default the row above the letters holds emoji, so 0x1F602 is one key that writes two
        // chars.
        h.type('o', 'k', 0x1F602);
        assertEquals("ok\uD83D\uDE02", h.text());
        // One delete removes both chars of the emoji; with one char selected, delete removes only
        // that char.
        h.type(-5);
        assertEquals("ok", h.text());
        h.editText.setSelection(0, 1);
        h.type(-5);
        assertEquals("k", h.text());
        // key() throws AssertionError when no key sends the code, so this proves there are no
        // digit keys.
        assertThrows(AssertionError.class, () -> h.key('1'));
        // btnNumberRow puts digits in that row in place of the emoji.
        prefs().edit().putBoolean("btnNumberRow", true).commit();
        ImeHarness n = new ImeHarness();
        n.type('1');
        assertEquals("1", n.text());
        assertThrows(AssertionError.class, () -> n.key(0x1F602));
    }

    @Test
    public void searchFieldTakesCharactersNotSpecialKeys() {
        ImeHarness h = new ImeHarness();
        AkuruIME.openSearchPanel(h.ime, 1);
        AkuruKeyboardView search = (AkuruKeyboardView) h.ime.searchPanel.getChildAt(h.ime.searchPanel.getChildCount() - 1);
        // Codes go straight to the search listener: -1 and -2 are ignored, while 'a' and the emoji
        // are appended.
        for (int code : new int[]{-1, 'a', -2, 0x1F602}) {
            search.listener.onKey(code, new int[]{code});
        }
        assertEquals("a\uD83D\uDE02", ((SearchKeyListener) search.listener).searchField.getText().toString());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xhdpi")
    public void emojiItemsTakeTheEmojiFontSizeSetting() {
        prefs().edit().putInt("emojiFontSize", 20).commit();
        AkuruIME ime = new ImeHarness().ime;
        android.widget.TextView item = (android.widget.TextView) ime.getLayoutInflater().inflate(lk.ysk.akuru.R.layout.emoji_list_item, null);
        assertEquals(app.keyboard.media.KeyboardStyle.spToPx(20), item.getTextSize(), 0.5f);
    }

    @Test
    public void touchInTheRowGapHitsTheNearestKey() {
        ImeHarness h = new ImeHarness();
        AkuruKeyboard.Key a = h.key('a');
        // 'a' does not start at x 0, so a touch at x 0 falls in the gap before it. keyAt must
        // still return that key.
        assertTrue(a.xPos > 0);
        assertSame(a, h.view().keyAt(0, a.yPos + a.height / 2));
    }

    @Test
    public void longPressShowsPopupAndDeleteRepeats() {
        ImeHarness h = new ImeHarness();
        // Holding 10 ms past the theme's long-press delay lets the long-press fire before the
        // finger lifts, which opens popupView.
        h.hold('q', AkuruIME.theme.longPressDelay + 10);
        AkuruKeyboardView popup = h.view().popupView;
        AkuruKeyboard.Key one = popup.keyboard.keys.get(0);
        popup.pressKey(one);
        popup.releaseKey();
        assertEquals("1", h.text());
        // After the 1 come ten letters, 11 chars in all. Holding delete for 600 ms leaves five, so
        // the key repeated six times.
        h.type('a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j');
        h.hold(-5, 600);
        assertEquals("1abcd", h.text());
    }

    /** Records the volumes of the key sounds played. */
    @Implements(AudioManager.class)
    public static class RecordingAudioManager extends ShadowAudioManager {
        /**
         * The list is static so the test can read what the shadow records, and it outlives each
         * test; hence the clear before use.
         */
        static final ArrayList<Float> volumes = new ArrayList<>();

        @Implementation
        protected void playSoundEffect(int effectType, float volume) {
            volumes.add(volume);
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = RecordingAudioManager.class)
    public void keyFeedbackVibratesAndSoundsForTheSetTime() {
        RecordingAudioManager.volumes.clear();
        prefs().edit().putBoolean("btnVibrate", true).putBoolean("btnSound", true).putInt("vibrateDuration", 45).commit();
        ImeHarness h = new ImeHarness();
        h.type('a');
        Vibrator vibrator = (Vibrator) h.ime.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(45, shadowOf(vibrator).getMilliseconds());
        // One key gives one sound at volume -1, which AudioManager treats as its default volume.
        assertEquals(Arrays.asList(-1f), RecordingAudioManager.volumes);
    }

    @Test
    public void textEditKeyboardMovesSelectsCopiesAndPastes() {
        ImeHarness h = new ImeHarness();
        h.type('a', 'b', 'c');
        // The toolbar child tagged 6 opens the text-edit layout, as the next assertion shows.
        for (int i = 0; i < h.ime.toolbarLayout.getChildCount(); i++)
            if (Integer.valueOf(6).equals(h.ime.toolbarLayout.getChildAt(i).getTag()))
                h.ime.toolbarLayout.getChildAt(i).performClick();
        assertEquals(TEXT_EDIT, h.view().keyboard.layout);
        h.type(-20, -24, -20);
        // The ends are ordered with min and max because a selection made leftward may start after
        // it ends; exactly b must be selected.
        assertEquals("b", h.text().substring(Math.min(h.editText.getSelectionStart(), h.editText.getSelectionEnd()),
                Math.max(h.editText.getSelectionStart(), h.editText.getSelectionEnd())));
        // These keys empty the field but leave abc to paste, since two -28 presses then give
        // abcabc.
        h.type(-24, -25, -27);
        assertEquals("", h.text());
        h.type(-28, -28);
        assertEquals("abcabc", h.text());
        h.type(-29);
        assertEquals(ENGISH, h.view().keyboard.layout);
        assertTrue(h.ime.toolbarShown);
    }

    @Test
    public void voiceTypingAsksPermissionThenWritesSpeech() {
        ImeHarness h = new ImeHarness();
        View mic = toolbarButton(h.ime, app.keyboard.media.VoicePanelClickListener.class);
        mic.performClick();
        assertEquals(MicPermissionActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Once permission is granted, the same click opens the voice panel and creates the
        // recognizer read below.
        mic.performClick();
        assertEquals(AkuruIME.PanelType.VOICE, h.ime.panelType);
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // After the main looper runs for a second, RMS level 6 scales the top container's first
        // view to 1.3.
        recognizer.triggerOnRmsChanged(6f);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1.3f, h.ime.topContainer.getChildAt(0).getScaleX(), 0.01f);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello")));
        // Partial and final results carry the same text, yet it is written once, followed by a
        // space.
        recognizer.triggerOnPartialResults(results);
        recognizer.triggerOnResults(results);
        assertEquals("hello ", h.text());
        assertEquals(AkuruIME.PanelType.KEYBOARD, h.ime.panelType);
        assertTrue(h.ime.toolbarShown);
    }

    @Test
    public void imageDirIsSetWhenTheAppStartsWithoutTheService() {
        // No harness is built here, so the folder comes from application startup alone; it must
        // also exist.
        File expected = new File(RuntimeEnvironment.getApplication().getFilesDir(), "images");
        assertEquals(expected, AkuruIME.imageDir);
        assertTrue(expected.isDirectory());
    }

    @Test
    public void reloadAppliesSavedThemeAndSettings() throws Exception {
        ImeHarness h = new ImeHarness();
        prefs().edit().putInt("t_bg", Color.RED).putInt("t_topBg", Color.BLUE).putBoolean("btnNumberRow", true)
                .putInt("keyHeight", 60).commit();
        // The flag makes the next startInput rebuild the input view, and the service clears it
        // once done.
        AkuruIME.reloadInputView = true;
        h.startInput();
        assertFalse(AkuruIME.reloadInputView);
        View root = (View) h.ime.topContainer.getParent();
        assertEquals(Color.RED, ((ColorDrawable) root.getBackground()).getColor());
        assertEquals(Color.BLUE, ((ColorDrawable) h.ime.topContainer.getBackground()).getColor());
        // Key height comes from keyHeight in dp, checked on the 1 key that the number row adds.
        assertEquals(app.keyboard.media.KeyboardStyle.dipToPx(60), h.key('1').height);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(AkuruIME.imageDir, "bg.jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        prefs().edit().putBoolean("t_isImage", true).commit();
        AkuruIME.reloadInputView = true;
        h.startInput();
        // With t_isImage on, the root background stacks the bg.jpg bitmap under the t_bg colour,
        // in that order.
        LayerDrawable layers = (LayerDrawable) ((View) h.ime.topContainer.getParent()).getBackground();
        assertTrue(layers.getDrawable(0) instanceof BitmapDrawable);
        assertEquals(Color.RED, ((ColorDrawable) layers.getDrawable(1)).getColor());
    }
}
