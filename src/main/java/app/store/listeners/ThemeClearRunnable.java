package app.store.listeners;

import lk.ysk.akuru.Application.ThemeStoreActivity;

public class ThemeClearRunnable implements Runnable {

    public final ThemeStoreActivity activity;

    public ThemeClearRunnable(ThemeStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // buildAnimatedGrid runs while themes still holds its items; clearing comes after.
        ThemeStoreActivity.buildAnimatedGrid(activity);
        activity.themes.clear();
    }
}
