package app.store.listeners;

import lk.ysk.akuru.Application.ThemeStoreActivity;

public class ThemeClearRunnable implements Runnable {

    public final ThemeStoreActivity activity;

    public ThemeClearRunnable(ThemeStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // buildThemeGrid runs while themes still holds its items; clearing comes after.
        ThemeStoreActivity.buildThemeGrid(activity);
        activity.themes.clear();
    }
}
