package app.store.listeners;

import lk.ysk.akuru.Application.ThemeStoreActivity;

//Increments the "downs" counter of a theme
public class StoreDownloadCountListener implements c.d.b.b.k.e_2<c.d.d.m.a_2> {

    public final ThemeStoreActivity activity;
    public final String themeName;

    @Override
    public void a(c.d.b.b.k.j<c.d.d.m.a_2> task) {
        if(task.p()) {
            // The next value is c() plus one, e.g. 41 becomes 42, written under animatedRef rather
            // than themeRepository.
            long downs = (long)(task.l().c()) + 1l;
            activity.animatedRef.h(themeName).h("downs").j(downs);
        }
    }

    public StoreDownloadCountListener(ThemeStoreActivity activity, String themeName) {
        this.activity = activity; this.themeName = themeName;
    }
}
