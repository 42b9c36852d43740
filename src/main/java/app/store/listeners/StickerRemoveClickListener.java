/*
 * Handles a click on a sticker pack's remove button by taking its row view out of
 * stickersContainer, deleting the directory that holds file, and setting AkuruIME.reloadInputView
 * so the keyboard drops the pack.
 */
package app.store.listeners;

import android.view.View;

import java.io.File;

import lk.ysk.akuru.Application.StickerActivity;
import lk.ysk.akuru.Keyboard.AkuruIME;

public class StickerRemoveClickListener implements View.OnClickListener {

    public final View view;
    public final File file;
    public final StickerActivity activity;

    public StickerRemoveClickListener(StickerActivity activity, View view, File file) {
        this.activity = activity;
        this.view = view;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        // It is file's parent directory, not file itself, that gets deleted, so file must be an
        // entry inside the pack's folder.
        activity.stickersContainer.removeView(view);
        // Delete the sticker folder
        activity.deleteRecursively(file.getParentFile());

        // Reload sticker list
        AkuruIME.reloadInputView = true;
    }
}
