/*
 * Robolectric tests of the main screen after a login against the server the StandIn rule starts.
 * They check the inbox badge counting down as mail is read, and that the child picker still opens
 * from the menu after the system recreates the activity.
 */
package dk.velberel.bnet.activities

import android.view.View
import android.widget.TextView
import dk.velberel.bnet.R
import dk.velberel.bnet.TestHost
import dk.velberel.bnet.badges.BadgeHelper
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BNetActivityTest {

    /**
     * Gives each test a fresh server and data, and destroys the activities the test started once
     * it ends.
     */
    @get:Rule
    val standIn = TestHost.StandIn()

    @Test
    fun unreadMailShowsAsABadgeThatEachOpenedMailLowersUntilItHides() {
        val main = TestHost.login()
        val badge = main.findViewById<TextView>(R.id.messages_badge)
        // Three unread mails are expected; the three removals below should take the count to zero
        // and hide inbox_badge.
        assertEquals("3", badge.text.toString())

        repeat(3) {
            // Each removal is followed by setupBadges, so the badge views are refreshed from the
            // lowered count.
            BadgeHelper.removeBadgeCountFromInbox()
            main.setupBadges()
        }

        assertEquals(View.GONE, main.findViewById<View>(R.id.inbox_badge).visibility)
    }

    @Test
    fun theChildPickerMadeAgainByTheSystemClosesAndOpensAgainFromTheMenu() {
        var main = TestHost.login()
        shadowOf(main).clickMenuItem(R.id.menu_attendance)
        TestHost.waitFor { main.findViewById<View>(R.id.recycleview_fragment_child_list) != null }
        // After recreation the picker must be gone and the feed shown; the menu then has to open
        // the picker again, and picking a child must reach its history.
        main = TestHost.recreate(main)
        TestHost.waitFor { main.findViewById<View>(R.id.recycleview_fragment_child_list) == null && main.findViewById<View>(R.id.feed_list) != null }

        shadowOf(main).clickMenuItem(R.id.menu_attendance)
        TestHost.pickChild(main)
        TestHost.waitFor { main.findViewById<View>(R.id.dual_header_history_container) != null }
    }
}
