/*
 * Handles a click on the retry button after a failed sticker download by calling
 * StickerActivity.downloadStickers again with the same files, quality and views. It then hides the
 * retry button, shows the progress bar and sets AkuruIME.reloadInputView for the keyboard.
 */
package app.store.listeners;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import java.io.File;

import lk.ysk.akuru.Application.StickerActivity;
import lk.ysk.akuru.Keyboard.AkuruIME;

public class StickerRetryClickListener implements View.OnClickListener {

    /**
     * outputFile and file are passed unchanged to downloadStickers, which decides their roles.
     */
    public final File outputFile;
    public final Button actionButton;
    public final Button retryButton;
    public final String qualityText;
    public final StickerActivity activity;
    public final ProgressBar progressBar;
    public final File file;

    public StickerRetryClickListener(StickerActivity activity, File outputFile, File file,
                                     String qualityText, Button actionButton, ProgressBar progressBar, Button retryButton) {
        this.activity = activity;
        this.outputFile = outputFile;
        this.file = file;
        this.qualityText = qualityText;
        this.actionButton = actionButton;
        this.progressBar = progressBar;
        this.retryButton = retryButton;
    }

    @Override
    public void onClick(View v) {

        // qualityText must be a plain decimal integer; otherwise parseInt throws
        // NumberFormatException before the retry starts or the button is hidden.
        StickerActivity.downloadStickers(activity, outputFile, file, Integer.parseInt(qualityText), actionButton, progressBar);

        // Hide retry button
        retryButton.setEnabled(false);
        // Disabling before hiding keeps a quick second tap from starting another download; GONE
        // also removes the button's layout space.
        retryButton.setVisibility(View.GONE);

        // Show progress
        progressBar.setVisibility(View.VISIBLE);

        // Reload sticker list
        AkuruIME.reloadInputView = true;

    }
}
