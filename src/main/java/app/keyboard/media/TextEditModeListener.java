/*
 * Click handler that switches the IME to the text-edit panel: it sets the panel type, shows the
 * text-edit keyboard, replaces the top bar with a back button and gives click feedback.
 */
package app.keyboard.media;

import android.content.Context;
import android.view.View;

import lk.ysk.akuru.Keyboard.AkuruIME;
import lk.ysk.akuru.Keyboard.AkuruKeyboard;
import lk.ysk.akuru.R;

public class TextEditModeListener implements View.OnClickListener {
    public final AkuruIME ime;
    public final Context context;

    public TextEditModeListener(AkuruIME ime, Context context) {
        this.ime = ime;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        ime.panelType = AkuruIME.PanelType.TEXT_EDIT;
        // The text-edit keyboard is built on first use and reused after that.
        if (ime.textEditKeyboard==null) {
            ime.textEditKeyboard = new AkuruKeyboard(context, R.xml.text_edit, AkuruKeyboard.KeyboardLayout.TEXT_EDIT);
        }
        ime.keyboardView.setKeyboard(ime.textEditKeyboard);
        // Clearing first also detaches the back button if it is already shown, since a view that
        // has a parent cannot be added again.
        ime.topContainer.removeAllViews();
        ime.toolbarShown = false;
        ime.ensureBackButton();
        ime.topContainer.addView(ime.backButton);
        if (ime.soundEnabled) ime.playClickSound();
        if (ime.vibrateEnabled) ime.vibrate();
    }
}
