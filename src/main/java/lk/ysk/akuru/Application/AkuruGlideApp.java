/*
 * Registers a Glide component so images can be requested with a Firebase Storage reference as the
 * model.
 */
package lk.ysk.akuru.Application;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

public class AkuruGlideApp extends AppGlideModule {

    /**
     * append places this loader after any loaders already registered for the StorageReference and
     * InputStream pair, rather than ahead of them.
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Maps StorageReference models to InputStream data through the FirebaseImageLoader factory.
        registry.append(StorageReference.class, InputStream.class, new FirebaseImageLoader.Factory());
    }
}
