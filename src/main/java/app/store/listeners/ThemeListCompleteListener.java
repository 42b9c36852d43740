/*
 * Handles the finished Firebase Realtime Database query for one page of themes. On success it
 * parses each child into activity.themes, keeps the last child's key in lastKey for the next page,
 * and posts ThemeRefreshRunnable to build the grid. On failure it retries once through
 * loadNextPage, and on a later failure it shows a network error.
 */
package app.store.listeners;

import android.os.Handler;

import app.keyboard.media.KeyboardTheme;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;

import java.util.Iterator;

import lk.ysk.akuru.Application.ThemeStoreActivity;

public class ThemeListCompleteListener implements OnCompleteListener<DataSnapshot> {

    public final ThemeStoreActivity activity;

    public ThemeListCompleteListener(ThemeStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<DataSnapshot> task) {


        if (task.isSuccessful()) {

            activity.adShown = true;

            // A successful task with a null result adds nothing and posts no refresh.
            DataSnapshot result = task.getResult();
            if (result != null) {

                // Themes are appended, not replaced. After the loop, lastKey holds getKey() of the last
                // item, or is unchanged if there were none.
                Iterator<DataSnapshot> shotIterator = result.getChildren().iterator();

                while (shotIterator.hasNext()) {
                    result = shotIterator.next();
                    activity.themes.add(KeyboardTheme.parse(result));
                    activity.lastKey = result.getKey();
                }

                // The refresh is queued on this thread's Looper rather than run at once, so it
                // runs after this callback returns.
                new Handler().post(new ThemeRefreshRunnable(activity));

            }

        } else {
            // Try once again !
            if (++activity.fetchCount == 1) {
                // fetchCount is only incremented here, never reset, so only the first failure in
                // the activity's life retries.
                ThemeStoreActivity.loadNextPage(activity);
            } else {
                activity.showNetworkError();
            }
        }

        // Cleared on success, on failure and when result is null alike.
        activity.loadingMore = false;
    }

}
