package lk.ysk.akuru.Application;

import android.app.Application;

import c.d.b.b.a.l;
import c.d.b.b.a.w.b_2;
import c.d.b.b.a.w.c_2;

public class AkuruApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once when the app starts; the completion callback ignores the status.
        l.m(this, new c_2() {
            @Override
            public void a(b_2 initializationStatus) {}
        });
    }
}
