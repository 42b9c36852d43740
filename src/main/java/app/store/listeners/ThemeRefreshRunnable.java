/*
 * Runs after a page of themes has been added: it builds the color grid from activity.themes, then
 * empties the list for the next page.
 */
package app.store.listeners;

import lk.ysk.akuru.Application.ThemeStoreActivity;

public class ThemeRefreshRunnable implements Runnable {
    public final ThemeStoreActivity activity;

    public ThemeRefreshRunnable(ThemeStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        ThemeStoreActivity.buildColorGridFor(activity);

        activity.themes.clear();

    }
}
