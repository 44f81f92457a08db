/*
 * Drives the playdates list in the shared history screen. Swiping right answers an invitation
 * through CommentActivity, swiping left cancels a hosted playdate, PlaydateActivity creates a new
 * one, and a failed fetch must still end the refresh. Shadows only record activities started for
 * result, so each test takes the recorded start, runs its target with TestHost.start on that
 * intent, and hands the result back with receiveResult. Checks read the server's playdates list
 * through playdate(id), whose first throws when no record has that id.
 */
package dk.velberel.bnet.sharedmenu

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonObject
import dk.velberel.bnet.R
import dk.velberel.bnet.TestHost
import dk.velberel.bnet.activities.BNetActivity
import dk.velberel.bnet.activities.quickmenu.PlaydateActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
class PlaydateTest {

    @get:Rule
    val standIn = TestHost.StandIn()

    private fun playdate(id: Int): JsonObject = standIn.server!!.list("playdates").map { it.asJsonObject }.first { it["Id"].asInt == id }

    private fun list(main: BNetActivity) = main.findViewById<RecyclerView>(R.id.dual_header_history_container)

    /** Opens the playdates from the menu and waits for the rows of both children. */
    private fun open(rows: Int): BNetActivity {
        val main = TestHost.login()
        shadowOf(main).clickMenuItem(R.id.menu_playdates)
        // Unlike the other history tests, this waits on laid-out children only.
        TestHost.waitFor { list(main)?.childCount == rows }
        return main
    }

    @Test
    fun anInviteeAttendsWithACommentAndTheHostCancels() {
        val main = open(3)
        assertEquals(1, TestHost.shown(list(main), "Anne Jensen").size)
        TestHost.screenshot(main, "playdates")

        // Ida is invited to Emma's playdate: a swipe to the right asks for a comment and attends.
        swipe(list(main), 0, 0.8f)
        TestHost.waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val ask = shadowOf(main).nextStartedActivityForResult
        val comment = TestHost.start(CommentActivity::class.java, ask.intent)
        comment.findViewById<EditText>(R.id.comment_text).setText("We bring a cake")
        comment.findViewById<View>(R.id.comment_send).performClick()
        shadowOf(main).receiveResult(ask.intent, shadowOf(comment).resultCode, shadowOf(comment).resultIntent)
        // The answer is appended to the playdate's Answers, so the count goes from 1 to 2 and the
        // new answer sits at index 1.
        TestHost.waitFor { playdate(1)["Answers"].asJsonArray.size() == 2 }
        val answer = playdate(1)["Answers"].asJsonArray[1].asJsonObject
        assertEquals(listOf(21, 11, "Attending", "We bring a cake"),
            listOf(answer["InviteeId"].asInt, answer["InviteeParentId"].asInt, answer["Answer"].asString, answer["Comment"].asString))

        // Ida hosts the second: once the list is fetched again, a swipe cancels it.
        TestHost.waitFor {
            // Waits until the refetch has finished and row 0 shows the attending border, so the
            // next swipe acts on the refreshed rows and not on the stale ones.
            !main.findViewById<SwipeRefreshLayout>(R.id.dual_header_history_layout).isRefreshing && list(main).childCount == 3 &&
                list(main).getChildAt(0).findViewById<android.widget.ImageView>(R.id.history_playdate_status).drawable
                    ?.let { shadowOf(it).createdFromResId } == R.drawable.playdate_attending_border
        }
        swipe(list(main), 1, -0.8f)
        TestHost.waitFor { playdate(2)["Canceled"].asBoolean }
        // The server flag comes first, then the row shows Cancelled once the list reflects it.
        TestHost.waitFor { TestHost.shown(list(main), "Cancelled").size == 1 }
    }

    @Test
    fun aNewPlaydateInvitesFromTheHostsContactsAndIsListed() {
        val main = open(3)
        main.findViewById<View>(R.id.fragment_illness_fab).performClick()
        val ask = shadowOf(main).nextStartedActivityForResult
        assertEquals(PlaydateActivity::class.java.name, ask.intent.component!!.className)
        val create = TestHost.start(PlaydateActivity::class.java, ask.intent)
        val invitees = create.findViewById<ListView>(R.id.playdate_invitees)
        // Invitees load asynchronously from the host's contacts, so the test waits for both before
        // it picks the second.
        TestHost.waitFor { invitees.count == 2 }
        invitees.performItemClick(invitees, 1, 0)
        create.findViewById<EditText>(R.id.playdate_from).setText("01-07-2030 10:00")
        create.findViewById<EditText>(R.id.playdate_until).setText("01-07-2030 12:00")
        create.findViewById<EditText>(R.id.playdate_description).setText("Swimming")
        create.findViewById<View>(R.id.playdate_create).performClick()
        TestHost.waitFor { create.isFinishing }
        // RESULT_OK is handed back by hand, which makes the list fetch again and show a fourth
        // row.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null)

        TestHost.waitFor { list(main).childCount == 4 }
        val made = playdate(4)
        // The host child and parent are stored as objects carrying an Id, and the picked contact
        // is the only invitee.
        assertEquals(listOf(21, 11, "Freja Holm", "Swimming", "2030-07-01T10:00:00"),
            listOf(made["HostChildId"].asJsonObject["Id"].asInt, made["HostParentId"].asJsonObject["Id"].asInt,
                made["Invitees"].asJsonArray.single().asJsonObject["Name"].asString, made["Description"].asString, made["From"].asString))
        assertEquals(1, TestHost.shown(list(main), "Swimming").size)
    }

    @Test
    fun playdatesThatCannotBeFetchedStopTheSpinner() {
        // The server is stopped only after login, so just the playdates fetch fails.
        val main = TestHost.login()
        standIn.server!!.stop()
        shadowOf(main).clickMenuItem(R.id.menu_playdates)
        TestHost.waitFor { main.findViewById<View>(R.id.dual_header_empty)?.isShown == true }
        TestHost.waitFor { !main.findViewById<SwipeRefreshLayout>(R.id.dual_header_history_layout).isRefreshing }
    }
}
