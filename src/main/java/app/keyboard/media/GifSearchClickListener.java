/*
 * Click handler that passes its stored input method and the type value 2 to the static
 * AkuruIME.openSearchPanel on each click.
 */
package app.keyboard.media;

import android.view.View;

import lk.ysk.akuru.Keyboard.AkuruIME;

public class GifSearchClickListener
        implements View.OnClickListener {
    /**
     * Final and set once, so every click targets the instance given to the constructor.
     */
    public final AkuruIME ime;

    /**
     * this is construction form class with an instance
     * of AkuruIME object
     *
     * @param ime this is instace of AkuruIME
     */
    public GifSearchClickListener(AkuruIME ime) {
        this.ime = ime;
    }

    /**
     * this open search panel of AkuruIME with type 2
     *
     * @param view this is view of clicked button
     */
    @Override
    public void onClick(View view) {
        // Type 2 is passed as given. Unlike most listeners here, no click sound or vibration is
        // played.
        AkuruIME.openSearchPanel(ime, 2);
    }
}
