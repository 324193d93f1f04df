/*
 * Builds and posts app notifications. The two informational methods share one channel and one
 * notification id, add sound and vibration, and create that channel on Android O and later before
 * posting. A third method only builds a notification on the sync channel and returns it for the
 * caller to use.
 */
package com.brirario.my20.common.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brirario.my20.R;

public class NotificationAlertManager {

    /**
     * Both informational methods post with this id, so a new alert replaces the one currently
     * shown rather than stacking.
     */
    private static final int INFORMATION_ID = 101;
    public static final int SYNC_ID = 202;
    private static final String CHANNEL_ID = "Information";
    private static final String CHANNEL_SYNC_ID = "Sync";

    public static void notifyBigStyle(Context context, String text, PendingIntent pendingIntent) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(text);
        // The big-text style lets long text expand past the single collapsed line; no title is
        // set.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.image_my_20_vertical)
                .setStyle(bigTextStyle)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The channel is set up before notify, so on Android O and later the post has an existing
        // channel to go to.
        setupNotificationChannel(mBuilder, (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE));
        NotificationManagerCompat.from(context).notify(INFORMATION_ID, mBuilder.build());
    }

    public static void notify(Context context, String title, String text, PendingIntent pendingIntent) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.image_my_20_vertical)
                .setContentTitle(title)
                .setContentText(text)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        setupNotificationChannel(mBuilder, (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE));
        NotificationManagerCompat.from(context).notify(INFORMATION_ID, mBuilder.build());
    }

    /**
     * Only builds the notification; posting it is up to the caller.
     */
    public static Notification newNotificationForBackground(Context context, String title, String text) {
        return new NotificationCompat.Builder(context, CHANNEL_SYNC_ID)
                .setSmallIcon(R.drawable.image_my_20_vertical)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .build();
    }

    private static void setupNotificationChannel(NotificationCompat.Builder mBuilder, NotificationManager mNotificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id and unchanged settings does nothing, so
            // calling this on every post is harmless; the importance applies only when the channel
            // is first created.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "My20 Information channel",
                    NotificationManager.IMPORTANCE_HIGH);

            // Configure the notification channel.
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // Sets the same channel id the builder was already given.
            mBuilder.setChannelId(CHANNEL_ID);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
    }

}
