package app.store.listeners;

import android.content.Context;

import java.io.File;

/**
 * Overrides cast results back to ImageRequestBuilder. A superclass result of another runtime class
 * throws ClassCastException at these casts.
 */
public class ImageRequestBuilder<TranscodeType> extends c.b.a.j<TranscodeType> implements Cloneable {

    public ImageRequestBuilder(c.b.a.c_2 glide, c.b.a.k requestManager, Class<TranscodeType> tClass, Context context) {
        super(glide, requestManager, tClass, context);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> c_5() {
        return (ImageRequestBuilder<TranscodeType>) super.c_5();
    }

    /**
     * C, D and E all go straight to F instead of their superclass versions, so any extra work in
     * those versions is not run.
     */
    @Override
    public c.b.a.j<TranscodeType> C(File file) {
        return (ImageRequestBuilder<TranscodeType>) F(file);
    }

    @Override
    public c.b.a.j<TranscodeType> D(Object model) {
        return (ImageRequestBuilder<TranscodeType>) F(model);
    }

    @Override
    public c.b.a.j<TranscodeType> E(String string) {
        return (ImageRequestBuilder<TranscodeType>) F(string);
    }

    @Override
    public c.b.a.j<TranscodeType> w_3(c.b.a.t.a_2<?> baseRequestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.w_3(baseRequestOptions);
    }

    /**
     * Routes through super.w_3, not super.a, so a() and w_3() behave the same here.
     */
    @Override
    public c.b.a.t.a_2 a(c.b.a.t.a_2<?> baseRequestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.w_3(baseRequestOptions);
    }

    @Override
    public c.b.a.t.a_2 b() {
        return (ImageRequestBuilder<TranscodeType>) super.b();
    }

    /**
     * Sets the inherited v and returns this instance without calling the superclass version.
     */
    @Override
    public c.b.a.t.a_2 h() {
        v = true;
        return this;
    }

    @Override
    public c.b.a.t.a_2 i() {
        return (ImageRequestBuilder<TranscodeType>) super.i();
    }

    @Override
    public c.b.a.t.a_2 j() {
        return (ImageRequestBuilder<TranscodeType>) super.j();
    }

    @Override
    public c.b.a.t.a_2 k() {
        return (ImageRequestBuilder<TranscodeType>) super.k();
    }

    @Override
    public c.b.a.t.a_2 m(int overrideWidth, int overrideHeight) {
        return (ImageRequestBuilder<TranscodeType>) super.m(overrideWidth, overrideHeight);
    }

    @Override
    public c.b.a.t.a_2 n(c.b.a.g priority) {
        return (ImageRequestBuilder<TranscodeType>) super.n(priority);
    }

    @Override
    public c.b.a.t.a_2 p(c.b.a.p.n option, Object value) {
        return (ImageRequestBuilder<TranscodeType>) super.p(option, value);
    }

    @Override
    public c.b.a.t.a_2 q(c.b.a.p.m key) {
        return (ImageRequestBuilder<TranscodeType>) super.q(key);
    }

    @Override
    public c.b.a.t.a_2 r(boolean diskCacheStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.r(diskCacheStrategy);
    }

    @Override
    public c.b.a.t.a_2 u(boolean isTransformationAllowed) {
        return (ImageRequestBuilder<TranscodeType>) super.u(isTransformationAllowed);
    }

    @Override
    public c.b.a.t.a_2 d(Class<?> resourceClass) {
        return (ImageRequestBuilder<TranscodeType>) super.d(resourceClass);
    }

    @Override
    public c.b.a.t.a_2 e(c.b.a.p.u.k strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.e(strategy);
    }

    @Override
    public c.b.a.t.a_2 f(c.b.a.p.w.c.l downsampleStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.f(downsampleStrategy);
    }

    @Override
    public c.b.a.j<TranscodeType> v(c.b.a.t.e_2<TranscodeType> requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.v(requestListener);
    }

    /**
     * Delegates to c_5(), so clone() and c_5() must stay equivalent.
     */
    @Override
    public Object clone() {
        return c_5();
    }

}
