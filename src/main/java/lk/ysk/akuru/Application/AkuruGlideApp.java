package lk.ysk.akuru.Application;

import android.content.Context;

import c.b.a.c_2;
import c.b.a.i;
import c.b.a.r.a_2;

import java.io.InputStream;

public class AkuruGlideApp extends a_2 {

    @Override
    public void b(Context context, c_2 glide, i registry) {
        // Maps c.d.d.y.i models to InputStream data through the a_3 factory.
        registry.c(c.d.d.y.i.class, InputStream.class, new c.c.a.a.a.a_2.a_3());
    }
}
