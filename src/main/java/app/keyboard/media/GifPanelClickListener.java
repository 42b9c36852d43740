package app.keyboard.media;

import android.view.View;

import lk.ysk.akuru.Keyboard.AkuruIME;

/**
 * Despite the class name, this opens the font panel. Sound and vibration follow their own
 * settings.
 */
public class GifPanelClickListener implements View.OnClickListener{
    public final AkuruIME ime;

    public GifPanelClickListener(AkuruIME ime) {
        this.ime = ime;
    }

    @Override
    public void onClick(View v) {
        AkuruIME.showFontPanel(ime);
        if (ime.soundEnabled) ime.playClickSound();
        if (ime.vibrateEnabled) ime.vibrate();
    }
}
