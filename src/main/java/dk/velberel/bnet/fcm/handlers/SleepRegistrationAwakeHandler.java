/*
 * Builds the Android notification for a received cloud message. Tapping it opens BNetActivity with
 * the message type in the followUpClass extra. It plays the default notification sound, shows a
 * sleeping status image and uses a big-text style. The body names the message receiver and the
 * event end time, and is empty when either event time is missing. All of these are passed to
 * BuildNotification from AbstractHandler.
 */
package dk.velberel.bnet.fcm.handlers;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.models.cloudmessaging.CloudMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class SleepRegistrationAwakeHandler extends AbstractHandler {
    @Override
    public Notification getNotification(CloudMessage cloudMessage, Service context) {

        Intent intent = new Intent(context, BNetActivity.class);
        intent.putExtra("followUpClass", cloudMessage.CloudMessageType);
        // The int cast keeps the low 32 bits of the current time as the request code, so
        // notifications built at different milliseconds get separate PendingIntents instead of
        // replacing each other's extras; FLAG_IMMUTABLE keeps the intent from being changed by
        // whoever sends it.
        PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE);
        Uri soundUri =  RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String notificationText = "";
        // Both times must be non-null to produce any text, though only EventTimeEnd is shown; the
        // format receives the receiver's Name first and the time second.
        if(cloudMessage.EventTimeStart != null && cloudMessage.EventTimeEnd != null) {
            // HH:mm is a 24-hour format, so an end time of 2:05 PM reads 14:05.
            DateFormat dateFormat = new SimpleDateFormat("HH:mm");
            notificationText = String.format(context.getString(R.string.notification_handler_sleep_registration_awake_child_slept_time), cloudMessage.CloudMessageReceiver.Name, dateFormat.format(cloudMessage.EventTimeEnd));
        } else {
            notificationText = "";
        }

        Notification.BigTextStyle bigStyle = new Notification.BigTextStyle();
        bigStyle.bigText(notificationText);
        // The solution_name string is put into the new-from-app format, and the result is used
        // both as the collapsed title and as the expanded big-style title.
        String notificationTitle = String.format(context.getString(R.string.notification_handler_new_from_app), context.getString(R.string.solution_name));
        bigStyle.setBigContentTitle(notificationTitle);

        return BuildNotification(context, notificationTitle, notificationText,
                R.drawable.ic_app_notification, BitmapFactory.decodeResource(context.getResources(), R.drawable.status_sleeping), pIntent, soundUri, bigStyle, true);
    }

    private String pad(long time) {
        if(time < 10) {
            return "0" + time;
        }
        return "" + time;
    }
}
