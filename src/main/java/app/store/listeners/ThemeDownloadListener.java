package app.store.listeners;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;

import java.util.Iterator;

import lk.ysk.akuru.Application.ThemeDownloader;
import app.keyboard.media.KeyboardTheme;

public class ThemeDownloadListener implements OnCompleteListener<DataSnapshot> {
    public final ThemeDownloader downloader;

    @Override
    public void onComplete(Task<DataSnapshot> task) {
        // When task.isSuccessful() holds but the snapshot is null, neither branch runs, so isLoadingMore and
        // the dialog stay unchanged.
        if (task.isSuccessful()) {
            DataSnapshot snapshot = task.getResult();
            if(snapshot != null) {
                Iterator<DataSnapshot> iterator = snapshot.getChildren().iterator();
                while (iterator.hasNext()) {
                    DataSnapshot item = iterator.next();
                    downloader.themes.add(KeyboardTheme.parse(item));
                    // Overwritten on every item, so after the loop lastKey holds the final item's
                    // getKey(); an empty result leaves it unchanged.
                    downloader.lastKey = item.getKey();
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
