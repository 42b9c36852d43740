package app.store.listeners;

import java.util.Iterator;

import lk.ysk.akuru.Application.ThemeDownloader;
import app.keyboard.media.KeyboardTheme;

public class ThemeDownloadListener implements c.d.b.b.k.e_2<c.d.d.m.a_2> {
    public final ThemeDownloader downloader;

    @Override
    public void a(c.d.b.b.k.j<c.d.d.m.a_2> task) {
        // When task.p() holds but the snapshot is null, neither branch runs, so isLoadingMore and
        // the dialog stay unchanged.
        if (task.p()) {
            c.d.d.m.a_2 snapshot = task.l();
            if(snapshot != null) {
                Iterator<c.d.d.m.a_2> iterator = snapshot.a().iterator();
                while (iterator.hasNext()) {
                    c.d.d.m.a_2 item = iterator.next();
                    downloader.themes.add(KeyboardTheme.parse(item));
                    // Overwritten on every item, so after the loop lastKey holds the final item's
                    // b(); an empty result leaves it unchanged.
                    downloader.lastKey = item.b();
                }
                ThemeDownloader.scheduleGridUpdate(downloader);
            }
        }
        else {
            downloader.isLoadingMore = false;
            downloader.loadingDialog.dismiss();
        }
    }

    public ThemeDownloadListener(ThemeDownloader downloader) {this.downloader = downloader;}
}
