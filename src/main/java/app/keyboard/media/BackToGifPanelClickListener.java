/*
 * Click handler that keeps the input method it was built with. On each click it calls the static
 * AkuruIME.showGifPanel with that instance and false.
 */
package app.keyboard.media;

import android.view.View;

import lk.ysk.akuru.Keyboard.AkuruIME;

/**
 * Only switches panels. Unlike the other panel buttons, it plays no sound or vibration.
 */
public class BackToGifPanelClickListener implements View.OnClickListener {
    public final AkuruIME ime;

    public BackToGifPanelClickListener(AkuruIME ime) {
        this.ime = ime;
    }

    @Override
    public void onClick(View v) {
        AkuruIME.showGifPanel(ime,false);
    }
}
