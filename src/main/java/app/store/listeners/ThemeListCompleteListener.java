package app.store.listeners;

import android.os.Handler;

import app.keyboard.media.KeyboardTheme;

import c.d.d.m.a_2$a;
import c.d.d.m.a_2$a$a;

import lk.ysk.akuru.Application.ThemeStoreActivity;

public class ThemeListCompleteListener implements c.d.b.b.k.e_2<c.d.d.m.a_2> {

    public final ThemeStoreActivity activity;

    public ThemeListCompleteListener(ThemeStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(c.d.b.b.k.j<c.d.d.m.a_2> task) {


        // Sets adShown only on success; a failed task leaves it unchanged.
        if (task.p()) {

            activity.adShown = true;

            c.d.d.m.a_2 result = task.l();
            if (result != null) {

                a_2$a shots = (a_2$a) result.a();
                // Themes are appended, not replaced. After the loop, lastKey holds b() of the last
                // item, or is unchanged if there were none.
                a_2$a$a shotIterator = new a_2$a$a(shots);

                while (shotIterator.hasNext()) {
                    result = (c.d.d.m.a_2) shotIterator.next();
                    activity.themes.add(KeyboardTheme.parse(result));
                    activity.lastKey = result.b();
                }

                // new Handler() binds to the calling thread's Looper, so this callback must run on
                // a thread that has one. The refresh runs after this method returns.
                new Handler().post(new ThemeRefreshRunnable(activity));

            }

        } else {
            // Try once again !
            if (++activity.fetchCount == 1) {
                ThemeStoreActivity.loadNextPage(activity);
            } else {
                activity.showNetworkError();
            }
        }

        // Cleared on every path, including a null result.
        activity.loadingMore = false;
    }

}
