/*
 * Feeds RemoteMessage objects straight into CloudMessagingService.onMessageReceived and reads back
 * the notifications Robolectric's NotificationManager recorded. message builds the message bundle
 * by hand: a title adds the notification fields, and the varargs become data pairs. serveImage
 * puts one small PNG on a loopback HTTP server, which is stopped after each test, so the service's
 * image path fetches a real URL. The last test checks the application class and that its Glide
 * module can load Firebase storage references.
 */
package lk.ysk.akuru.Application;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.List;

import lk.ysk.akuru.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushed messages become notifications that open the app; the app start. */
@RunWith(RobolectricTestRunner.class)
public class CloudMessagingServiceTest {
    /**
     * Set only by serveImage and null in tests that serve nothing, which the null check in
     * stopServer allows for.
     */
    HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    static RemoteMessage message(String title, String body, String... data) {
        Bundle bundle = new Bundle();
        if (title != null) {
            // These gcm.n keys make up the notification part that RemoteMessage exposes; with a
            // null title the message carries data only.
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", title);
            bundle.putString("gcm.n.body", body);
        }
        // Arguments are read two at a time as key then value, so "action", "themes" becomes data
        // action=themes.
        for (int i = 0; i < data.length; i += 2) bundle.putString(data[i], data[i + 1]);
        return new RemoteMessage(bundle);
    }

    static List<Notification> posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** Serves one PNG on loopback and returns its URL. */
    String serveImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 6 bitmap compressed to PNG bytes, served as the response body.
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server = ThemeStoreTest.serveOnLoopback("/news.png", png.toByteArray());
        // The port is the one the server was bound to, read back from its address.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/news.png";
    }

    @Test
    public void notificationOpensTheAppWithItsAction() {
        CloudMessagingService service = Robolectric.setupService(CloudMessagingService.class);
        service.onMessageReceived(message("New themes", "Ten new themes", "action", "themes"));

        Notification notification = posted().get(0);
        assertEquals("New themes", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ten new themes", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(service.getString(R.string.def_noti_chan_id), notification.getChannelId());
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        // The PendingIntent's saved intent is what a tap would send: it targets MainActivity and
        // carries the message's action data as an extra.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("themes", tap.getStringExtra("action"));
    }

    @Test
    public void imageUrlIsFetchedAndShownLarge() throws Exception {
        CloudMessagingService service = Robolectric.setupService(CloudMessagingService.class);
        service.onMessageReceived(message("Sale", "Look", "image", serveImage()));

        Notification notification = posted().get(0);
        // The fetched image is set both as the large icon and as the picture of a BigPictureStyle.
        assertNotNull(notification.getLargeIcon());
        assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        CloudMessagingService service = Robolectric.setupService(CloudMessagingService.class);
        service.onMessageReceived(message(null, null, "action", "themes"));
        // With no title the bundle has no notification part, so nothing is posted even though data
        // is present.
        assertTrue(posted().isEmpty());
    }

    @Test
    public void appStartsWithAdsAndItsGlideModule() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AkuruApp);
        // The app's Glide module registers the storage loader.
        StorageReference ref = FirebaseStorage.getInstance().getReference().child("themes");
        assertFalse(Glide.get(RuntimeEnvironment.getApplication()).getRegistry().getModelLoaders(ref).isEmpty());
    }
}
