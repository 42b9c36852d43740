package app.keyboard.media;

import android.view.View;

import lk.ysk.akuru.Keyboard.AkuruIME;

/**
 * Despite the class name, this opens the clipboard panel.
 */
public class StickerPanelClickListener implements View.OnClickListener {
    public final AkuruIME ime;

    public StickerPanelClickListener(AkuruIME ime) {
        this.ime = ime;
    }

    @Override
    public void onClick(View v) {
        AkuruIME.showClipboardPanel(ime);
        if (ime.soundEnabled) ime.playClickSound();
        if (ime.vibrateEnabled) ime.vibrate();
    }
}
