package app.keyboard.media;

import android.view.View;

import lk.ysk.akuru.Keyboard.AkuruIME;

public class IndexedCommitClickListenerB implements View.OnClickListener {
    public final AkuruIME ime;
    public final int index;

    /**
     * @param ime this is instance of AkuruIME
     * @param position this is position of clipboard item that click by user
     */
    public IndexedCommitClickListenerB(AkuruIME ime, final int position) {
        this.ime = ime;
        this.index = position;
    }

    @Override
    public void onClick(View view) {
        // Reads the clipboard item at index + 1, so position 0 maps to item 1. The cursor ends
        // after the committed text.
        ime.inputConnection.commitText(ime.wordDatabase.getClipboardItem(index + 1), 1);
        if (ime.soundEnabled) ime.playClickSound();
        if (ime.vibrateEnabled) ime.vibrate();
    }
}
