package app.keyboard.media;

import android.view.View;
import android.widget.CompoundButton;

import lk.ysk.akuru.Keyboard.AkuruIME;

public class ClipboardToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final AkuruIME ime;

    /**
     * @param ime this is instance of AkuruIME
     */
    public ClipboardToggleListener(AkuruIME ime) {
        this.ime = ime;
    }

    /**
     * @param compoundButton this is instance of compound button
     * @param isChecked      true to turn clipboard on, false to turn it off
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The preference is saved before the listener change, so it holds even if that change
        // throws.
        ime.prefs.edit().putBoolean("clipboard", isChecked).apply();
        if (isChecked) {
            ime.clipboardContainer.setVisibility(View.VISIBLE);
            try {
                // Removing first keeps the listener from being registered twice when the switch is
                // turned on again. Errors here are ignored.
                ime.clipboardManager.removePrimaryClipChangedListener(ime.clipboardListener);
                ime.clipboardManager.addPrimaryClipChangedListener(ime.clipboardListener);
            } catch (Exception e) {
            }
        } else {
            ime.clipboardContainer.setVisibility(View.GONE);
            try {
                ime.clipboardManager.removePrimaryClipChangedListener(ime.clipboardListener);
            } catch (Exception e) {
            }
        }
    }
}
