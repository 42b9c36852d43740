package app.store.listeners;

import lk.ysk.akuru.Application.StickerActivity;

public class StickerFailureListener implements c.d.b.b.k.f {

    public final StickerActivity activity;

    public StickerFailureListener(StickerActivity activity) {
        this.activity = activity;
    }

    /**
     * Every failure takes the same path; the exception is not inspected.
     */
    @Override
    public void d(Exception e) {
        // Error downloading
        activity.showDownloadError();
    }
}
