/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. The data payload may
 * carry an image URL and an action string. The action is passed to MainActivity through the tap
 * intent, and the image, when present, is downloaded and shown as a large icon and a big picture.
 * Only messages with a notification payload produce a notification; data-only messages are read
 * and then dropped.
 */
package lk.ysk.akuru.Application;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lk.ysk.akuru.R;

public class CloudMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String message, imgUrl, action;
        // The literal "null" is the default, so the action extra is "null" when there is no data
        // payload, and the image check below treats it as no image.
        imgUrl = "null";
        action = "null";

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Map.get returns null for a missing key, so either value can still be null even when
            // a payload exists.
            imgUrl = remoteMessage.getData().get("image");
            action = remoteMessage.getData().get("action");
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            message = remoteMessage.getNotification().getBody();
            String title = remoteMessage.getNotification().getTitle();

            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("action", action);
            // FLAG_ONE_SHOT lets the intent be sent only once, and FLAG_IMMUTABLE stops other apps
            // from filling in or changing its extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            String channelId = getString(R.string.def_noti_chan_id);
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(message);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(defaultSoundUri);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Skips the download both for a missing key (null) and for the "null" default,
            // ignoring surrounding whitespace.
            if (imgUrl != null && !imgUrl.trim().equals("null")) {
                Bitmap bitmap = null;
                try {
                    // The download blocks this method until it finishes. On any failure the
                    // exception is printed, bitmap stays null, and the notification is still
                    // posted with the picture style applied.
                    HttpURLConnection connection = (HttpURLConnection) new URL(imgUrl).openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    bitmap = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                style.bigPicture(bitmap);
                notificationBuilder.setLargeIcon(bitmap);
                notificationBuilder.setStyle(style);
            }


            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists leaves that channel in place, so this
                // can run on every message.
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }

            if (notificationManager != null) {
                // The id is always 0, so each new notification replaces the previous one instead
                // of stacking.
                notificationManager.notify(0, notificationBuilder.build());
            }

        }

    }

    // New tokens are not stored
    @Override
    public void onNewToken(String token) {}
}
