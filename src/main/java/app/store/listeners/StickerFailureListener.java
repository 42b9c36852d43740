/*
 * Reports any failed Play services Task to the user through StickerActivity.showDownloadError; the
 * exception itself is not otherwise used.
 */
package app.store.listeners;

import com.google.android.gms.tasks.OnFailureListener;

import lk.ysk.akuru.Application.StickerActivity;

public class StickerFailureListener implements OnFailureListener {

    public final StickerActivity activity;

    public StickerFailureListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        // Error downloading
        activity.showDownloadError();
    }
}
