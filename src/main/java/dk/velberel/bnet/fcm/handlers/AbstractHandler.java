/*
 * Base for push handlers. Each subclass builds the Notification for one CloudMessage kind, and can
 * do so through BuildNotification. That helper sets the title, text, both icons, the tap intent,
 * the style and auto-cancel, and handles the channel per Android version.
 */
package dk.velberel.bnet.fcm.handlers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.cloudmessaging.CloudMessage;

/**
 * Turns one kind of push message into the notification shown for it.
 */
public abstract class AbstractHandler {

    /**
     * Id of the single channel these notifications use on Android 8 and later.
     */
    public static final String CHANNEL = "default";

    public abstract Notification getNotification(CloudMessage cloudMessage, Service context);

    protected Notification BuildNotification(Service context, String title, String text, int smallIcon, Bitmap largeIcon,
                                             PendingIntent intent, Uri sound, Notification.Style style, boolean autoCancel) {
        Notification.Builder builder;
        // From API 26 a notification needs a channel. The channel is registered each time;
        // registering one that already exists leaves its importance as the user set it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL, context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            // The sound argument is used only on this pre-channel branch; on API 26 and later it
            // is not passed anywhere.
            builder = new Notification.Builder(context).setSound(sound);
        }
        return builder.setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setContentIntent(intent)
                .setStyle(style)
                .setAutoCancel(autoCancel)
                .build();
    }
}
