package app.store.listeners;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;

import lk.ysk.akuru.Application.ThemeDownloader;

//Increments the "downs" counter of a theme
public class DownloadCountListener implements OnCompleteListener<DataSnapshot> {

    public final ThemeDownloader downloader;
    public final String themeName;


    @Override
    public void onComplete(Task<DataSnapshot> task) {
        // Both conditions must hold; the next value is getValue() plus one, e.g. 41 becomes 42, written
        // under themeName's "downs".
        if(task.isSuccessful() && task.getResult() != null) {
            long downs = (long) (task.getResult().getValue()) + 1l;
            downloader.themeRepository.child(themeName).child("downs").setValue(downs);
        }
    }

    public DownloadCountListener(ThemeDownloader downloader, String themeName) {
        this.downloader = downloader; this.themeName = themeName;
    }
}
