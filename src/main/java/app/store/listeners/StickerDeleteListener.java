/*
 * Deletes one sticker on click. It removes the sticker's view from activity.stickersContainer,
 * deletes its file through activity.deleteRecursively, then sets AkuruIME.reloadInputView to true.
 */
package app.store.listeners;

import android.view.View;

import java.io.File;

import lk.ysk.akuru.Application.StickerActivity;
import lk.ysk.akuru.Keyboard.AkuruIME;

public class StickerDeleteListener implements View.OnClickListener {

    /**
     * The view and file are fixed at construction, so each instance acts only on the single
     * sticker it was built for.
     */
    public final StickerActivity activity;
    public final View view;
    public final File file;

    @Override
    public void onClick(View v) {
        activity.stickersContainer.removeView(view);
        activity.deleteRecursively(file);
        AkuruIME.reloadInputView = true;
    }

    public StickerDeleteListener(StickerActivity activity, View view, File file) {
        this.activity = activity; this.view = view; this.file = file;
    }
}
