/*
 * Receives push messages and reads the JSON under the "CloudMessage" data key into a CloudMessage.
 * It picks a handler by the message's type and posts that handler's notification. A message is
 * dropped with no notice when it lacks the key or the type, or when its type has no handler.
 */
package dk.velberel.bnet.fcm;

import android.app.NotificationManager;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.fcm.handlers.AbstractHandler;
import dk.velberel.bnet.fcm.handlers.SleepRegistrationAwakeHandler;
import dk.velberel.bnet.models.cloudmessaging.CloudMessage;

/**
 * Shows each push message as the notification its handler builds.
 */
public class BNetMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        String json = remoteMessage.getData().get("CloudMessage");
        if (json == null) {
            return;
        }
        CloudMessage message = VolleyFeedHandles.gson.fromJson(json, CloudMessage.class);
        AbstractHandler handler = handlerFor(message);
        if (handler != null) {
            // The current time in milliseconds, cut to its low 32 bits by the int cast, is the
            // notification id. Messages that arrive at different moments get different ids, so
            // they don't replace each other.
            getSystemService(NotificationManager.class).notify((int) System.currentTimeMillis(), handler.getNotification(message, this));
        }
    }

    private static AbstractHandler handlerFor(CloudMessage message) {
        // A switch on a null enum throws, so a message with no type returns early.
        if (message.CloudMessageType == null) {
            return null;
        }
        switch (message.CloudMessageType) {
            case SleepRegistrationAwake:
                return new SleepRegistrationAwakeHandler();
            // Every type except SleepRegistrationAwake gets no handler, so no notification.
            default:
                return null;
        }
    }
}
