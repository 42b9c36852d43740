package app.store.listeners;

/**
 * Every override casts the superclass result to this type. If the superclass ever returns an
 * instance of another class, the cast throws ClassCastException.
 */
public final class ImageRequestOptions extends c.b.a.t.f implements Cloneable {

    @Override
    public c.b.a.t.a_2 b() {
        return (ImageRequestOptions) super.b();
    }

    @Override
    public c.b.a.t.a_2 c_5() {
        return (ImageRequestOptions) super.c_5();
    }

    @Override
    public c.b.a.t.a_2 d(Class<?> aClass) {
        return (ImageRequestOptions) super.d(aClass);
    }

    @Override
    public c.b.a.t.a_2 e(c.b.a.p.u.k strategy) {
        return (ImageRequestOptions) super.e(strategy);
    }

    @Override
    public c.b.a.t.a_2 f(c.b.a.p.w.c.l downsampleStrategy) {
        return (ImageRequestOptions) super.f(downsampleStrategy);
    }

    /**
     * Sets the inherited v directly and returns this instance, without calling the superclass
     * version.
     */
    @Override
    public c.b.a.t.a_2 h() {
        v = true;
        return this;
    }

    @Override
    public c.b.a.t.a_2 i() {
        return (ImageRequestOptions) super.i();
    }

    @Override
    public c.b.a.t.a_2 j() {
        return (ImageRequestOptions) super.j();
    }

    @Override
    public c.b.a.t.a_2 k() {
        return (ImageRequestOptions) super.k();
    }

    @Override
    public c.b.a.t.a_2 m(int overrideWidth, int overrideHeight) {
        return (ImageRequestOptions) super.m(overrideWidth, overrideHeight);
    }

    @Override
    public c.b.a.t.a_2 n(c.b.a.g priority) {
        return (ImageRequestOptions) super.n(priority);
    }

    @Override
    public c.b.a.t.a_2 p(c.b.a.p.n option, Object value) {
        return (ImageRequestOptions) super.p(option, value);
    }

    @Override
    public c.b.a.t.a_2 q(c.b.a.p.m key) {
        return (ImageRequestOptions) super.q(key);
    }

    @Override
    public c.b.a.t.a_2 r(boolean b) {
        return (ImageRequestOptions) super.r(b);
    }

    @Override
    public c.b.a.t.a_2 u(boolean b) {
        return (ImageRequestOptions) super.u(b);
    }

    @Override
    public ImageRequestOptions a(c.b.a.t.a_2<?> baseRequestOptions) {
        return (ImageRequestOptions) super.a(baseRequestOptions);
    }

    /**
     * Same result as c_5(). The cast means a copy of another class fails here.
     */
    @Override
    public Object clone() {
        return (ImageRequestOptions) super.c_5();
    }
}
