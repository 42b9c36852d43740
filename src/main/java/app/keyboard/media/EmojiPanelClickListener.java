/*
 * Click handler that opens the emoji panel for the given IME, then plays a click sound and
 * vibrates when those settings are on.
 */
package app.keyboard.media;

import android.view.View;

import lk.ysk.akuru.Keyboard.AkuruIME;

public class EmojiPanelClickListener implements View.OnClickListener {
    public final AkuruIME ime;

    public EmojiPanelClickListener(AkuruIME ime) {
        this.ime = ime;
    }

    @Override
    public void onClick(View v) {
        AkuruIME.openEmojiPanel(ime);
        if (ime.soundEnabled) ime.playClickSound();
        if (ime.vibrateEnabled) ime.vibrate();
    }
}
