package app.store.listeners;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;

import lk.ysk.akuru.Application.ThemeStoreActivity;

//Increments the "downs" counter of a theme
public class StoreDownloadCountListener implements OnCompleteListener<DataSnapshot> {

    public final ThemeStoreActivity activity;
    public final String themeName;

    @Override
    public void onComplete(Task<DataSnapshot> task) {
        if(task.isSuccessful()) {
            // The next value is getValue() plus one, e.g. 41 becomes 42, written under animatedRef rather
            // than themeRepository.
            long downs = (long)(task.getResult().getValue()) + 1l;
            activity.animatedRef.child(themeName).child("downs").setValue(downs);
        }
    }

    public StoreDownloadCountListener(ThemeStoreActivity activity, String themeName) {
        this.activity = activity; this.themeName = themeName;
    }
}
