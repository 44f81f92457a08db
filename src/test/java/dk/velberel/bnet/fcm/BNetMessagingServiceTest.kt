/*
 * Drives the messaging service with one cloud message, then checks the notification it posts and
 * where that notification leads. The service gets a RemoteMessage whose "CloudMessage" data entry
 * holds a JSON payload, and the shadow NotificationManager must then hold exactly one
 * notification. Its title and text are read from the extras. The notification's content intent is
 * replayed into BNetActivity, and the test ends once the calendar shows seven day rows.
 */
package dk.velberel.bnet.fcm

import android.app.Notification
import android.app.NotificationManager
import android.widget.LinearLayout
import com.google.firebase.messaging.RemoteMessage
import dk.velberel.bnet.R
import dk.velberel.bnet.TestHost
import dk.velberel.bnet.activities.BNetActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BNetMessagingServiceTest {

    @get:Rule
    val standIn = TestHost.StandIn()

    @Test
    fun childWokeUpIsNotifiedAndTappingItOpensTheCalendar() {
        TestHost.login()
        // create() runs the service's onCreate before any message is delivered.
        val service = Robolectric.buildService(BNetMessagingService::class.java).create().get()

        service.onMessageReceived(RemoteMessage.Builder("bnet").addData("CloudMessage", """{"CloudMessageType": "SleepRegistrationAwake",
            "CloudMessageReceiver": {"Id": 22, "Name": "Oskar"},
            "EventTimeStart": "2026-12-14T12:00:00", "EventTimeEnd": "2026-12-14T13:10:00"}""").build())

        // single() fails the test if the message posted no notification or more than one.
        val notification = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("New from BNet", notification.extras.getString(Notification.EXTRA_TITLE))
        // For an awake registration the time shown is taken from EventTimeEnd (13:10), not
        // EventTimeStart (12:00).
        assertEquals("Oskar woke up at 13:10", notification.extras.getString(Notification.EXTRA_TEXT))

        // savedIntent is the Intent inside the notification's PendingIntent, so starting the
        // activity with it acts like a tap on the notification.
        val main = TestHost.start(BNetActivity::class.java, shadowOf(notification.contentIntent).savedIntent)
        TestHost.waitFor { main.findViewById<LinearLayout>(R.id.calendar_days)?.childCount == 7 }
    }
}
