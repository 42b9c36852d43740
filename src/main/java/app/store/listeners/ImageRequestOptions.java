/*
 * Subclasses Glide's RequestOptions so that chained option calls keep the ImageRequestOptions
 * type. Each override calls the superclass method of the same name and casts its result.
 * ImageRequestManager.setRequestOptions copies any other options into a new ImageRequestOptions
 * through apply, so the manager's default options are always of this class.
 */
package app.store.listeners;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Being final, no subclass can change the runtime class that the casts below rely on.
 */
public final class ImageRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public ImageRequestOptions autoClone() {
        // Once autoClone is set, later option calls return a modified copy instead of changing
        // this object; the cast covers that copy too.
        return (ImageRequestOptions) super.autoClone();
    }

    @Override
    public ImageRequestOptions clone() {
        // Cloning keeps the runtime class, so the copy is an ImageRequestOptions and the cast
        // holds.
        return (ImageRequestOptions) super.clone();
    }

    @Override
    public ImageRequestOptions decode(Class<?> aClass) {
        return (ImageRequestOptions) super.decode(aClass);
    }

    @Override
    public ImageRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public ImageRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (ImageRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public ImageRequestOptions lock() {
        // After lock, further option calls on this object fail unless autoClone is set, so
        // defaults should be fully built before locking.
        return (ImageRequestOptions) super.lock();
    }

    @Override
    public ImageRequestOptions optionalCenterCrop() {
        return (ImageRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public ImageRequestOptions optionalCenterInside() {
        return (ImageRequestOptions) super.optionalCenterInside();
    }

    @Override
    public ImageRequestOptions optionalFitCenter() {
        return (ImageRequestOptions) super.optionalFitCenter();
    }

    @Override
    public ImageRequestOptions override(int overrideWidth, int overrideHeight) {
        // The width and height are pixels that Glide uses in place of the target view's measured
        // size.
        return (ImageRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public ImageRequestOptions priority(Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @Override
    public <Y> ImageRequestOptions set(Option<Y> option, Y value) {
        return (ImageRequestOptions) super.set(option, value);
    }

    @Override
    public ImageRequestOptions signature(Key key) {
        return (ImageRequestOptions) super.signature(key);
    }

    @Override
    public ImageRequestOptions skipMemoryCache(boolean b) {
        return (ImageRequestOptions) super.skipMemoryCache(b);
    }

    @Override
    public ImageRequestOptions onlyRetrieveFromCache(boolean b) {
        return (ImageRequestOptions) super.onlyRetrieveFromCache(b);
    }

    @Override
    public ImageRequestOptions apply(BaseRequestOptions<?> baseRequestOptions) {
        // ImageRequestManager relies on this to turn a plain RequestOptions into this class: the
        // given options' set values are merged into a fresh instance.
        return (ImageRequestOptions) super.apply(baseRequestOptions);
    }
}
