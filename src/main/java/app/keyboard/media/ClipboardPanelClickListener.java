/*
 * Click handler that passes its stored input method to the static AkuruIME.showClipboardPanel. It
 * then plays the click sound and vibrates when those settings allow.
 */
package app.keyboard.media;

import android.view.View;

import lk.ysk.akuru.Keyboard.AkuruIME;

/**
 * Opens the clipboard panel.
 */
public class ClipboardPanelClickListener implements View.OnClickListener {
    public final AkuruIME ime;

    public ClipboardPanelClickListener(AkuruIME ime) {
        this.ime = ime;
    }

    @Override
    public void onClick(View v) {
        AkuruIME.showClipboardPanel(ime);
        if (ime.soundEnabled) ime.playClickSound();
        if (ime.vibrateEnabled) ime.vibrate();
    }
}
