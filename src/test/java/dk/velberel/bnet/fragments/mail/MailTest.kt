/*
 * Covers the mail folders: opening an unread mail and its attachment, archiving and restoring by
 * swipe, deleting with undo and with a timed-out undo, and sending a new mail to an autocompleted
 * recipient. folder() opens a folder through the menu and waits for its row count. swipe() feeds a
 * synthetic touch drag to the RecyclerView, so the list's own swipe handling runs. After each
 * action the test reads the screen, then the server's "mail" list by MailId, whose MailFolder
 * value is checked after every move.
 */
package dk.velberel.bnet.fragments.mail

import android.content.Intent
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dk.velberel.bnet.R
import dk.velberel.bnet.TestHost
import dk.velberel.bnet.activities.BNetActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowListPopupWindow
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h700dp")
class MailTest {

    @get:Rule
    val standIn = TestHost.StandIn()

    /** Opens the folder from the menu and waits for its rows. */
    private fun folder(main: BNetActivity, menuItem: Int, rows: Int): RecyclerView {
        shadowOf(main).clickMenuItem(menuItem)
        // The ?. keeps the condition false until the list view exists.
        TestHost.waitFor { main.findViewById<RecyclerView>(R.id.post_box_list)?.childCount == rows }
        return main.findViewById(R.id.post_box_list)
    }

    private fun subjects(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.post_item_subject).text.toString() }

    /**
     * single() fails when no mail, or more than one, has this id.
     */
    private fun mail(id: Int) = standIn.server!!.list("mail").map { it.asJsonObject }.single { it["MailId"].asInt == id }

    private fun detailsSubject(main: BNetActivity) = main.findViewById<TextView>(R.id.post_details_subject)?.text?.toString()

    /** Drags the row across most of the list, right or left, as a finger does. */
    private fun swipe(list: RecyclerView, row: Int, right: Boolean) {
        // y is the vertical centre of the row in the list's coordinates.
        val y = list.getChildAt(row).let { it.top + it.height / 2f }
        // Right swipes run from 10% to 95% of the width and left swipes from 90% to 5%; on a list
        // 1000 pixels wide, right goes from 100 to 950.
        val (from, to) = if (right) list.width * 0.1f to list.width * 0.95f else list.width * 0.9f to list.width * 0.05f
        val start = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, from, y, 0))
        // Ten moves 10 ms apart, each a tenth of the way; the fifth, at 50 ms, sits halfway, and
        // the up event at 110 ms lands on the target.
        for (step in 1..10) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, from + (to - from) * step / 10, y, 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, to, y, 0))
    }

    @Test
    fun openingAnUnreadMailMarksItReadLowersTheBadgeAndItsFileOpens() {
        val main = TestHost.login()
        val badge = main.findViewById<TextView>(R.id.messages_badge)
        // Three unread mails before anything is opened.
        assertEquals("3", badge.text.toString())
        val inbox = folder(main, R.id.menu_mail, 4)
        assertEquals(listOf("Photo day on Tuesday", "Trip to the woods", "Closed between Christmas and New Year", "Welcome"), subjects(inbox))
        TestHost.screenshot(main, "mail-inbox")

        inbox.getChildAt(0).performClick()
        TestHost.waitFor { detailsSubject(main) == "Photo day on Tuesday" }
        // The badge drops on screen at once; the server's MailOpened flag and unread count are
        // then awaited separately.
        assertEquals("2", badge.text.toString())
        TestHost.waitFor { mail(1)["MailOpened"].asBoolean }
        assertEquals(2, standIn.server!!.profile(11).getAsJsonObject("BadgeCounts")["UnreadInboxCount"].asInt)

        TestHost.shown(main.window.decorView, "Photo day.txt").single().performClick()
        TestHost.waitFor { shadowOf(main).peekNextStartedActivity() != null }
        // The started intent wraps an ACTION_VIEW intent in its EXTRA_INTENT.
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        val file = File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Photo day.txt")
        // The saved file must equal the server's file 511.
        assertEquals(File("stubs/server/data/files/511.txt").readText(), file.readText())
    }

    @Test
    fun archivedMailLeavesTheInboxAndTheRowsBelowStillOpenTheirOwnMailThenItIsRestored() {
        val main = TestHost.login()
        val inbox = folder(main, R.id.menu_mail, 4)
        // A right swipe on row 0 archives mail 1: the inbox loses a row, and the mail's MailFolder
        // becomes 4.
        swipe(inbox, 0, right = true)
        TestHost.waitFor { inbox.childCount == 3 }
        TestHost.waitFor { mail(1)["MailFolder"].asInt == 4 }

        // Row 0 now shows what was row 1, and the tap must open that mail, not the archived one.
        inbox.getChildAt(0).performClick()
        TestHost.waitFor { detailsSubject(main) != null }
        assertEquals("Trip to the woods", detailsSubject(main))

        // The restore menu opens the folder holding the archived mail and one other.
        val archive = folder(main, R.id.menu_mail_restore, 2)
        assertEquals(listOf("Photo day on Tuesday", "Summer party"), subjects(archive))
        swipe(archive, 0, right = true)
        TestHost.waitFor { archive.childCount == 1 }
        // A right swipe in that folder puts mail 1 back to MailFolder 0.
        TestHost.waitFor { mail(1)["MailFolder"].asInt == 0 }
    }

    @Test
    fun aDeletedMailComesBackOnUndoAndIsDeletedWhenTheUndoTimesOut() {
        val main = TestHost.login()
        val inbox = folder(main, R.id.menu_mail, 4)
        // A left swipe on row 1 deletes mail 2, pending undo.
        swipe(inbox, 1, right = false)
        TestHost.waitFor { inbox.childCount == 3 }
        // Tapping the undo notice brings the row back in its old place.
        TestHost.shown(main.window.decorView, "Deleted. Tap to undo").single().performClick()
        TestHost.waitFor { inbox.childCount == 4 }
        assertEquals("Trip to the woods", subjects(inbox)[1])

        // This delete is not undone, so the server later sets mail 2's MailFolder to 3 and the row
        // stays gone.
        swipe(inbox, 1, right = false)
        TestHost.waitFor { mail(2)["MailFolder"].asInt == 3 }
        assertEquals(listOf("Photo day on Tuesday", "Closed between Christmas and New Year", "Welcome"), subjects(inbox))
    }

    @Test
    fun aNewMailGoesToTheRecipientTheFieldCompletes() {
        val main = TestHost.login()
        folder(main, R.id.menu_mail, 4)
        // In the inbox the top bar's accept action opens the new mail form.
        main.findViewById<TextView>(R.id.top_bar_action_accept).performClick()
        TestHost.waitFor { main.findViewById<AutoCompleteTextView>(R.id.new_post_recipient)?.adapter != null }
        val recipient = main.findViewById<AutoCompleteTextView>(R.id.new_post_recipient)
        // "fr" narrows the suggestions to one; the drop-down's first item then fills in the full
        // name.
        recipient.setText("fr")
        TestHost.waitFor { recipient.adapter.count == 1 }
        recipient.showDropDown()
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0)
        assertEquals("Frogs room", recipient.text.toString())
        main.findViewById<EditText>(R.id.new_post_subject).setText("Boots")
        main.findViewById<EditText>(R.id.new_post_body).setText("Oskar's boots are in the bag.")
        main.findViewById<TextView>(R.id.top_bar_action_accept).performClick()

        // A sixth mail on the server is the sent one, and the form closing shows the send
        // finished.
        TestHost.waitFor { standIn.server!!.list("mail").size() == 6 }
        TestHost.waitFor { main.findViewById<View>(R.id.new_post_subject) == null }
        val sent = mail(6)
        // The sent mail carries the chosen recipient name, the subject and MailFolder 1.
        assertEquals(listOf("Frogs room", "Boots", 1), listOf(sent["ToName"].asString, sent["Subject"].asString, sent["MailFolder"].asInt))
    }
}
