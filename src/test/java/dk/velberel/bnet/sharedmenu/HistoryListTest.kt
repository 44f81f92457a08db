/*
 * Opens each menu's history list after TestHost.login, acts on it through swipe(), clicks or
 * typing, and checks both the shown rows and the server's JSON lists. One RecyclerView id serves
 * every menu, so the list, rows and open helpers are shared by all tests. A swiped row leaves the
 * adapter at once, but its server record goes only when the undo bar times out or the screen is
 * left. Tests therefore advance the main looper clock before they poll server state. The tall
 * 1000dp screen lets every expected row be laid out at once, which the childCount checks rely on.
 */
package dk.velberel.bnet.sharedmenu

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import dk.velberel.bnet.R
import dk.velberel.bnet.TestHost
import dk.velberel.bnet.activities.BNetActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
class HistoryListTest {

    @get:Rule
    val standIn = TestHost.StandIn()

    /**
     * Reads the server's current list under the key as JSON objects, so assertions see what
     * requests actually changed; the !! fails the test when no server is running.
     */
    private fun state(key: String): List<JsonObject> = standIn.server!!.list(key).map { it.asJsonObject }

    private fun list(main: BNetActivity) = main.findViewById<RecyclerView>(R.id.dual_header_history_container)

    /** The shown texts of each row. */
    private fun rows(main: BNetActivity) = (0 until list(main).childCount).map { row ->
        TestHost.views(list(main).getChildAt(row)).filter { it is TextView && it !is EditText && it.isShown }.map { (it as TextView).text.toString() }
    }

    /** Opens the list from the menu and waits for its rows from both children. */
    private fun open(menuItem: Int, rows: Int): BNetActivity {
        val main = TestHost.login()
        shadowOf(main).clickMenuItem(menuItem)
        // Both counts are awaited because the adapter can know its items before layout has made
        // their views; the ?. covers the moment after the click when the list view does not exist
        // yet.
        TestHost.waitFor { list(main)?.adapter?.itemCount == rows && list(main).childCount == rows }
        return main
    }

    /**
     * Searches the whole window, not just the list, because the undo bar lies outside the
     * RecyclerView.
     */
    private fun undo(main: BNetActivity) = TestHost.shown(main.window.decorView, "Deleted. Tap to undo")

    @Test
    fun aVacationIsSwipedAwayBroughtBackWithUndoAndDeletedWhenTheUndoBarGoes() {
        val main = open(R.id.menu_vacations, 2)
        // Each row yields its shown texts in order: a title, then a date span, or a single date
        // for a one-day absence.
        assertEquals(listOf(listOf("Summer house", "7. July - 18. July"), listOf("Day off", "13. October")), rows(main))
        TestHost.screenshot(main, "vacations")

        swipe(list(main), 0, -0.8f)
        TestHost.waitFor { list(main).adapter!!.itemCount == 1 }
        // single() also asserts that exactly one undo bar is showing.
        undo(main).single().performClick()
        TestHost.waitFor { list(main).childCount == 2 }
        assertEquals("Summer house", rows(main)[0][0])

        swipe(list(main), 0, -0.8f)
        // Five seconds of looper time let the undo bar expire, and only then is the deletion of
        // record 301 expected to reach the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        TestHost.waitFor { state("absences").none { it["Id"].asInt == 301 } }
        assertTrue(undo(main).isEmpty())
    }

    @Test
    fun illnessesShowTheirCauseAndASwipedOneIsDeletedOnLeaving() {
        val main = open(R.id.menu_illnesses, 2)
        assertEquals(listOf(listOf("Fever", "3. February - 5. February"), listOf("Stomach flu", "10. March")), rows(main))

        swipe(list(main), 1, -0.8f)
        TestHost.waitFor { list(main).adapter!!.itemCount == 1 }
        // Leaving the screen while the undo bar is still up is expected to commit the deletion
        // without waiting for the timeout.
        main.onBackPressed()
        TestHost.waitFor { state("absences").none { it["Id"].asInt == 304 } }
    }

    @Test
    fun aDailyMessageDatedTodayIsDeletedAndAnOlderOneStays() {
        // Adds a message dated today, so the list opens with three rows instead of the two older
        // ones.
        standIn.server!!.list("dailymessages").add(com.google.gson.JsonParser.parseString(
            """{"Id": 403, "UserId": 21, "Date": "${LocalDate.now()}T08:00:00", "Message": "Ida has a cold"}"""))
        val main = open(R.id.menu_daily_messages, 3)
        assertEquals("Grandma picks Ida up today", rows(main)[0][1])

        swipe(list(main), 0, -0.8f)
        swipe(list(main), 1, -0.8f)
        // Both rows 0 and 1 were swiped, yet only one row goes: the remaining rows and server ids
        // show that the older message stays and only the one dated today, 403, is removed.
        TestHost.waitFor { list(main).adapter!!.itemCount == 2 }
        assertEquals(listOf("Grandma picks Ida up today", "Oskar slept badly, he may need an early nap"), rows(main).map { it[1] })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        TestHost.waitFor { state("dailymessages").map { it["Id"].asInt } == listOf(401, 402) }
    }

    @Test
    fun contactCardsFoldOpenDialAPhoneAndAreSearchedByName() {
        val main = open(R.id.menu_contacts, 5)
        assertEquals(listOf("Alma Lund", "Emma Jensen", "Freja Holm", "Noah Berg"), rows(main).drop(1).map { it[0] })

        list(main).getChildAt(2).performClick()
        // The card's contact container starts folded at zero height, so the test waits for it to
        // grow before it looks for the phone number.
        TestHost.waitFor { list(main).getChildAt(2).findViewById<android.view.View>(R.id.history_contact_container).height > 0 }
        TestHost.shown(list(main), "86 12 34 56").single().performClick()
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial intent keeps the number's spaces inside the tel: URI.
        assertEquals(Uri.parse("tel:86 12 34 56"), dial.data)

        list(main).getChildAt(0).findViewById<EditText>(R.id.history_filter_text).setText("sara")
        // The typed letters do not appear in the remaining card's first text, so the filter
        // matches on more than that text; row 0, the filter header, stays.
        TestHost.waitFor { list(main).childCount == 2 }
        assertEquals("Freja Holm", rows(main)[1][0])
    }

    @Test
    fun tickingARelayConsentReachesTheServer() {
        val main = open(R.id.menu_relay_logs, 3)
        assertEquals(listOf("The school", "The health visitor", "The health visitor"), rows(main).map { it[0] })

        list(main).getChildAt(1).findViewById<CheckBox>(R.id.history_relaylog_consent).performClick()
        // Ticking row 1 must set ConsentGiven on the server record for child 21 and relay 2, while
        // child 22's record stays false.
        TestHost.waitFor { state("relaylogs").first { it["ChildId"].asInt == 21 && it["RelayId"].asInt == 2 }["ConsentGiven"].asBoolean }
        assertEquals(false, state("relaylogs").first { it["ChildId"].asInt == 22 }["ConsentGiven"].asBoolean)

        // A change the server never takes is told and undone on the row.
        standIn.server!!.stop()
        val consent = list(main).getChildAt(2).findViewById<CheckBox>(R.id.history_relaylog_consent)
        // The server is stopped, so the request fails; the row's checkbox must then fall back to
        // unchecked.
        consent.performClick()
        TestHost.waitFor { ShadowToast.getTextOfLatestToast() == "Something went wrong. Please try again." }
        assertEquals(false, consent.isChecked)
    }

    @Test
    fun aQuestionnaireOpensItsAttachment() {
        // main is reassigned because recreate returns a new activity instance whose list must be
        // looked up again.
        var main = open(R.id.menu_questionnaires, 2)
        // The list comes back, of the same kind, when the system makes the screen again.
        main = TestHost.recreate(main)
        TestHost.waitFor { list(main)?.childCount == 2 }
        assertEquals(listOf("Food and allergies", "Starting school"), rows(main).map { it[0] })

        list(main).getChildAt(1).performClick()
        TestHost.waitFor { shadowOf(main).peekNextStartedActivity() != null }
        // The started intent wraps the ACTION_VIEW intent in EXTRA_INTENT, as a chooser intent
        // does, so the test unpacks it.
        val view = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        val file = File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Starting school.txt")
        // The attachment is saved in the app's external Downloads folder under its title plus
        // .txt, byte-equal to the server's file 531.
        assertEquals(File("stubs/server/data/files/531.txt").readText(), file.readText())
    }
}
