package app.store.listeners;

import lk.ysk.akuru.Application.ThemeDownloader;

//Increments the "downs" counter of a theme
public class DownloadCountListener implements c.d.b.b.k.e_2<c.d.d.m.a_2> {

    public final ThemeDownloader downloader;
    public final String themeName;


    @Override
    public void a(c.d.b.b.k.j<c.d.d.m.a_2> task) {
        // Both conditions must hold; the next value is c() plus one, e.g. 41 becomes 42, written
        // under themeName's "downs".
        if(task.p() && task.l() != null) {
            long downs = (long) (task.l().c()) + 1l;
            downloader.themeRepository.h(themeName).h("downs").j(downs);
        }
    }

    public DownloadCountListener(ThemeDownloader downloader, String themeName) {
        this.downloader = downloader; this.themeName = themeName;
    }
}
