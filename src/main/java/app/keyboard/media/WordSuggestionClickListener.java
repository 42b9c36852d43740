/*
 * Commits a tapped suggestion followed by a space through the IME's composing buffer. It records
 * the lowercased word as learned and as the last word, and bumps its frequency under a language
 * tag. It then refreshes the suggestions from that word.
 */
package app.keyboard.media;

import android.view.View;

import app.ui.views.AutoFitTextView;
import lk.ysk.akuru.Keyboard.AkuruIME;

public class WordSuggestionClickListener implements View.OnClickListener {

    public final AkuruIME ime;

    public WordSuggestionClickListener(AkuruIME ime) {
        this.ime = ime;
    }

    /**
     * this is word click event if user click word view that
     * is convert into current word in InputConnection
     *
     * @param view this is instance of View
     */
    @Override
    public void onClick(View view) {
        AutoFitTextView wordView = (AutoFitTextView) view;
        if (!wordView.getText().equals("")) {
            String s = (String) wordView.getText();
            // Both branches leave the composing buffer as the word plus one space before
            // committing. For "hello", that buffer is "hello ".
            if (ime.composingText.length() > 0) {
                ime.composingText.replace(0, ime.composingText.length(), s + " ");
                ime.commitComposing();
                ime.learnWord(s.toLowerCase());
                ime.lastWord = s.toLowerCase();
                // The tag depends on the Sinhala mode first, then the Tamil mode, and otherwise
                // uses a default.
                ime.wordDatabase.bumpWordFrequency(s.toLowerCase(), (char) (ime.sinhalaEnabled && ime.sinhalaMode ? 83 : ime.tamilEnabled && ime.tamilMode ? 84 : 69));
            } else {
                ime.composingText.append(s).append(" ");
                ime.commitComposing();
                ime.learnWord(s.toLowerCase());
                ime.lastWord = s.toLowerCase();
                ime.wordDatabase.bumpWordFrequency(s.toLowerCase(), (char) (ime.sinhalaEnabled && ime.sinhalaMode ? 83 : ime.tamilEnabled && ime.tamilMode ? 84 : 69));
            }
            ime.showWordSuggestions(s.toLowerCase());
        }
        // The click sound and vibration still run when the tapped view was empty.
        if (ime.soundEnabled) ime.playClickSound();
        if (ime.vibrateEnabled) ime.vibrate();
    }
}
