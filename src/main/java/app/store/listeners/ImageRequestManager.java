package app.store.listeners;

import android.content.Context;

import java.io.File;

public class ImageRequestManager extends c.b.a.k {

    public ImageRequestManager(c.b.a.c_2 glide, c.b.a.q.l lifecycle, c.b.a.q.q treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Foreign options are wrapped so later casts to ImageRequestOptions succeed.
     */
    @Override
    public void q(c.b.a.t.f options) {
        // Options of another type are copied into ImageRequestOptions
        if (options instanceof ImageRequestOptions) {
            super.q(options);
        } else {
            super.q(new ImageRequestOptions().a(options));
        }
    }

    @Override
    public <ResourceType> c.b.a.j<ResourceType> i(Class<ResourceType> resourceClass) {
        return new ImageRequestBuilder<>(c_4, this, resourceClass, d);
    }

    public ImageRequestBuilder<c.b.a.p.w.g.c_2> asBitmap() {
        return (ImageRequestBuilder<c.b.a.p.w.g.c_2>) super.l();
    }

    /**
     * These casts succeed only while the superclass builds its requests through i() above.
     */
    @Override
    public c.b.a.j k() {
        return (ImageRequestBuilder) super.k();
    }

    @Override
    public c.b.a.j j() {
        return (ImageRequestBuilder) super.j();
    }

    @Override
    public c.b.a.j l() {
        return (ImageRequestBuilder) super.l();
    }

    /**
     * Goes through k(), so the builder is created by i() and the cast holds.
     */
    @Override
    public c.b.a.j n(File file) {
        return (ImageRequestBuilder) k().C(file);
    }
}
