/*
 * Click handler for one clipboard list row. It fetches the stored item from the word database
 * through the input method and commits it through the input method's inputConnection field. It
 * then gives sound and vibration if enabled.
 */
package app.keyboard.media;

import android.view.View;

import lk.ysk.akuru.Keyboard.AkuruIME;

public class ClipboardItemClickListener implements View.OnClickListener {
    public final AkuruIME ime;
    /**
     * Fixed at construction, so each row needs its own listener.
     */
    public final int index;

    /**
     * @param ime this is instance of AkuruIME
     * @param position this is position of clipboard item that click by user
     */
    public ClipboardItemClickListener(AkuruIME ime, final int position) {
        this.ime = ime;
        this.index = position;
    }

    /**
     * @param view this is instance of view
     */
    @Override
    public void onClick(View view) {
        // The stored item is read at index + 1, so the view at position 0 commits item 1. The 1
        // places the cursor after the text.
        ime.inputConnection.commitText(ime.wordDatabase.getClipboardItem(index + 1), 1);
        if (ime.soundEnabled) ime.playClickSound();
        if (ime.vibrateEnabled) ime.vibrate();
    }
}
