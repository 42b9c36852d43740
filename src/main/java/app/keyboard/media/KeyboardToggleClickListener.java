package app.keyboard.media;

import android.view.View;

import lk.ysk.akuru.Keyboard.AkuruIME;

public class KeyboardToggleClickListener
        implements View.OnClickListener {
    public final AkuruIME ime;

    /**
     * this is construction form class instance of AkuruIME
     *
     * @param ime this is instance of AkuruIME
     */
    public KeyboardToggleClickListener(AkuruIME ime) {
        this.ime = ime;
    }

    /**
     * this method show keyboard panel if another panel is open,
     * otherwise it toggle the language of keyboard
     *
     * @param view of keyboard toggle button
     */
    @Override
    public void onClick(View view) {
        // From any other panel a press only returns to the keyboard. The language toggles only
        // when the keyboard panel is already showing. Feedback plays in both cases.
        if (ime.panelType != AkuruIME.PanelType.KEYBOARD) {
            ime.showKeyboardPanel();
        } else ime.toggleLanguage();
        if (ime.soundEnabled) ime.playClickSound();
        if (ime.vibrateEnabled) ime.vibrate();
    }
}
