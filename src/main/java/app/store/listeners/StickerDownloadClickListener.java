/*
 * Handles a click on a sticker pack's download button by passing the pack's files, quality and
 * views to StickerActivity.downloadStickers. It then hides this button, shows the progress bar and
 * sets AkuruIME.reloadInputView so the keyboard rebuilds its sticker list.
 */
package app.store.listeners;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import java.io.File;

import lk.ysk.akuru.Application.StickerActivity;
import lk.ysk.akuru.Keyboard.AkuruIME;

public class StickerDownloadClickListener implements View.OnClickListener {

    /**
     * outputFile and file are passed unchanged to downloadStickers, which decides their roles.
     */
    public final File outputFile;
    public final Button actionButton;
    public final Button hideButton;
    public final String qualityText;
    public final StickerActivity activity;
    public final ProgressBar progressBar;
    public final File file;

    public StickerDownloadClickListener(StickerActivity activity, File outputFile, File file,
                                        String qualityText, Button actionButton, ProgressBar progressBar, Button hideButton) {
        this.activity = activity;
        this.outputFile = outputFile;
        this.file = file;
        this.qualityText = qualityText;
        this.actionButton = actionButton;
        this.progressBar = progressBar;
        this.hideButton = hideButton;
    }

    @Override
    public void onClick(View v) {

        // qualityText must be a plain decimal integer such as "2"; otherwise parseInt throws
        // NumberFormatException before the download starts or the button is hidden.
        StickerActivity.downloadStickers(activity, outputFile, file, Integer.parseInt(qualityText), actionButton, progressBar);

        // Hide download button
        hideButton.setEnabled(false);
        // GONE frees the button's layout space as well as hiding it; disabling it first blocks a
        // second tap from starting another download.
        hideButton.setVisibility(View.GONE);

        // Show progress
        progressBar.setVisibility(View.VISIBLE);

        // Reload sticker list
        AkuruIME.reloadInputView = true;

    }
}
