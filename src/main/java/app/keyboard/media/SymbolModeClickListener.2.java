package app.keyboard.media;

import android.view.View;

import lk.ysk.akuru.Keyboard.AkuruIME;

/**
 * Despite the class name, this opens the sticker panel.
 */
public class SymbolModeClickListener implements View.OnClickListener {
    public final AkuruIME ime;

    public SymbolModeClickListener(AkuruIME ime) {
        this.ime = ime;
    }

    @Override
    public void onClick(View v) {
        AkuruIME.showStickerPanel(ime);
        if (ime.soundEnabled) ime.playClickSound();
        if (ime.vibrateEnabled) ime.vibrate();
    }
}
