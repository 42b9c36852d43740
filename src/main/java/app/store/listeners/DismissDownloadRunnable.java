/*
 * Ends a theme download batch. It builds the grid from downloader.themes before clearing that
 * list, then resets isLoadingMore and dismisses the loading dialog.
 */
package app.store.listeners;

import lk.ysk.akuru.Application.ThemeDownloader;

public class DismissDownloadRunnable implements Runnable {
    public final ThemeDownloader downloader;

    @Override
    public void run() {
        ThemeDownloader.buildThemeGrid(downloader);
        downloader.themes.clear();
        downloader.isLoadingMore = false;
        downloader.loadingDialog.dismiss();
    }

    public DismissDownloadRunnable(ThemeDownloader downloader) { this.downloader = downloader; }
}
