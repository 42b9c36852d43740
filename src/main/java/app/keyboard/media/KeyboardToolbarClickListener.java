/*
 * Acts on toolbar and extra-panel button taps by the Integer tag on the tapped view. Tags 1 to 5
 * open media panels, 6 shows the text-edit keyboard, and 7 and 8 start the settings and theme
 * store activities. The click sound and vibration run after every tap, whatever the tag.
 */
package app.keyboard.media;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import lk.ysk.akuru.Application.SettingsActivity;
import lk.ysk.akuru.Application.ThemeStoreActivity;
import lk.ysk.akuru.Keyboard.AkuruIME;
import lk.ysk.akuru.Keyboard.AkuruKeyboard;
import lk.ysk.akuru.R;

public class KeyboardToolbarClickListener implements View.OnClickListener {
    public final AkuruIME ime;
    public final Context context;

    public KeyboardToolbarClickListener(AkuruIME ime, Context context) {
        this.ime = ime;
        this.context = context;
    }


    @Override
    public void onClick(View view) {
        // The tag must be an Integer, as set by buildCategoryButton. A null tag throws on
        // unboxing, and a tag outside 1 to 8 only gives the click feedback.
        int tag = (int) view.getTag();
        Intent intent;
        switch (tag){
            case 1: AkuruIME.openEmojiPanel(ime); break;
            case 2: AkuruIME.showGifPanel(ime, false); break;
            case 3: AkuruIME.showFontPanel(ime); break;
            case 4: AkuruIME.showStickerPanel(ime); break;
            case 5: AkuruIME.showClipboardPanel(ime); break;
            case 6:
                AkuruIME.openKeyboardPanel(ime);
                // The panel type is set after openKeyboardPanel, so TEXT_EDIT is the value left in
                // place.
                ime.panelType=AkuruIME.PanelType.TEXT_EDIT;
                // The text-edit keyboard is built on first use and then reused.
                if(ime.textEditKeyboard == null) {
                    ime.textEditKeyboard = new AkuruKeyboard(context, R.xml.text_edit, AkuruKeyboard.KeyboardLayout.TEXT_EDIT);
                }
                ime.keyboardView.setKeyboard(ime.textEditKeyboard);
                break;
            case 7:
                intent = new Intent(context, SettingsActivity.class);
                // NEW_TASK is needed to start an activity from a context that is not an Activity,
                // such as the input method service.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 8:
                intent = new Intent(context, ThemeStoreActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
        }
        if(ime.soundEnabled){
            ime.playClickSound();
        }
        if(ime.vibrateEnabled){
            ime.vibrate();
        }
    }
}
