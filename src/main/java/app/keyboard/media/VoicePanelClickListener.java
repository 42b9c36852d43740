package app.keyboard.media;

import android.view.View;

import lk.ysk.akuru.Keyboard.AkuruIME;

public class VoicePanelClickListener implements View.OnClickListener {
    public final AkuruIME ime;

    /**
     * @param ime this is instance of AkuruIME
     */
    public VoicePanelClickListener(AkuruIME ime) {
        this.ime = ime;
    }

    /**
     * this method show voice panel to user
     *
     * @param view this View instance
     */
    @Override
    public void onClick(View view) {
        // Opens the voice panel through the static helper. No click sound or vibration is played
        // here.
        AkuruIME.showVoicePanel(ime);
    }
}
