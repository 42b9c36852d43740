/*
 * Click handler tied at construction to one input method. A click hands that instance to the
 * static AkuruIME.showFontPanel, and feedback comes after the panel call.
 */
package app.keyboard.media;

import android.view.View;

import lk.ysk.akuru.Keyboard.AkuruIME;

/**
 * Opens the font panel. Sound and vibration follow their own
 * settings.
 */
public class FontPanelClickListener implements View.OnClickListener{
    public final AkuruIME ime;

    public FontPanelClickListener(AkuruIME ime) {
        this.ime = ime;
    }

    @Override
    public void onClick(View v) {
        AkuruIME.showFontPanel(ime);
        if (ime.soundEnabled) ime.playClickSound();
        if (ime.vibrateEnabled) ime.vibrate();
    }
}
