/*
 * Subclasses Glide's RequestBuilder so that chained calls keep the ImageRequestBuilder type and
 * callers never need to cast back. Each override calls the RequestBuilder method of the same name
 * and casts its result. Instances are made by ImageRequestManager.as(), which the manager's
 * asDrawable, asBitmap and asGif go through. Every cast depends on the superclass returning either
 * this builder or a clone of it, since a clone keeps the runtime class.
 */
package app.store.listeners;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * The arguments pass unchanged to RequestBuilder; ImageRequestManager.as() supplies its Glide,
     * itself as the manager, the requested resource class and its context.
     */
    public ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> tClass, Context context) {
        super(glide, requestManager, tClass, context);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        // Object cloning keeps the runtime class, so the copy is still an ImageRequestBuilder and
        // the cast holds.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(File file) {
        return (ImageRequestBuilder<TranscodeType>) super.load(file);
    }

    /**
     * Takes a model of any type Glide has a loader for; the File and String overloads cover the
     * common cases with typed signatures.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> load(Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(String string) {
        return (ImageRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> baseRequestOptions) {
        // apply merges the given options into this builder, so options set earlier stay unless the
        // new options set them again.
        return (ImageRequestBuilder<TranscodeType>) super.apply(baseRequestOptions);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> autoClone() {
        // With autoClone on, each later option call changes a copy rather than this builder, and
        // the cast must then hold for that copy as well.
        return (ImageRequestBuilder<TranscodeType>) super.autoClone();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> lock() {
        // After lock, changing options on this builder fails in Glide unless autoClone was also
        // set, so lock should come after all option calls.
        return (ImageRequestBuilder<TranscodeType>) super.lock();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (ImageRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> optionalCenterInside() {
        return (ImageRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> optionalFitCenter() {
        return (ImageRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> override(int overrideWidth, int overrideHeight) {
        // The sizes are in pixels and replace the size Glide would otherwise take from the target
        // view.
        return (ImageRequestBuilder<TranscodeType>) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> priority(Priority priority) {
        return (ImageRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public <Y> ImageRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        // The generic Y ties the value's type to the option's type at compile time.
        return (ImageRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> signature(Key key) {
        return (ImageRequestBuilder<TranscodeType>) super.signature(key);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return (ImageRequestBuilder<TranscodeType>) super.skipMemoryCache(skip);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        return (ImageRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (ImageRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> downsample(DownsampleStrategy downsampleStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        // The listener's type parameter must match TranscodeType, so a Drawable request takes a
        // RequestListener of Drawable.
        return (ImageRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

}
