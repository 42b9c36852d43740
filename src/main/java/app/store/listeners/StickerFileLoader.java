/*
 * Runs when a Firebase Storage file download succeeds. It reads the downloaded file as text, and
 * each line that is not blank is trimmed and passed to StickerActivity.loadStickerPack. Any
 * exception while reading or loading shows the download error instead.
 */
package app.store.listeners;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import lk.ysk.akuru.Application.StickerActivity;

public class StickerFileLoader implements OnSuccessListener {

    public final File file;
    public final StickerActivity activity;

    public StickerFileLoader(StickerActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onSuccess(Object result) {
        // result is a FileDownloadTask snapshot, the type a file download reports to its success
        // listeners.
        FileDownloadTask.TaskSnapshot value = (FileDownloadTask.TaskSnapshot) result;
        // Read the downloaded list, one entry per non-empty line
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // Blank lines are skipped, and surrounding spaces are cut: "  pack1 " is passed as
                // "pack1".
                if (!line.trim().isEmpty()) {
                    activity.loadStickerPack(line.trim());
                }
            }
            reader.close();
        } catch (Exception e) {
            // Packs loaded before the failing line stay loaded; reading stops at the first
            // exception.
            activity.showDownloadError();
        }
    }
}
