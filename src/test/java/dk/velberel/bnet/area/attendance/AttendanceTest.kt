/*
 * Exercises the attendance area for the child Ida. It covers the two-week day overview, a day's
 * form and its action picker, swipe actions on a day, and repeating-week plans that are reordered,
 * dismissed, created and edited. It also covers fetches that fail or answer late. Tests reach the
 * screens through overview() and plans(), then drive the RecyclerView with MotionEvents built by
 * drag, swipeLeft and tap. Between events they advance the main looper with idle, so timers and
 * animations run. Results are checked on screen and in the server's attendancedays and
 * rollingweeks lists. The tall window set by @Config gives room for all twelve rows to be laid
 * out, which the childCount checks count on.
 */
package dk.velberel.bnet.area.attendance

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewConfiguration
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import dk.velberel.bnet.R
import dk.velberel.bnet.TestHost
import dk.velberel.bnet.activities.BNetActivity
import dk.velberel.bnet.area.attendance.manager.AttendanceManager
import dk.velberel.bnet.area.attendance.old.other.PickupCreateRollingActivity
import dk.velberel.bnet.models.profile.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
class AttendanceTest {

    @get:Rule
    val standIn = TestHost.StandIn()

    /**
     * Day ids start at 1 and the list index at 0, so day(1) reads the server's first entry.
     */
    private fun day(id: Int) = standIn.server!!.list("attendancedays")[id - 1].asJsonObject

    /**
     * Keeps the plans whose ChildId is 21 in the server's own order, so a saved order can be
     * compared as a list.
     */
    private fun idasPlans() = standIn.server!!.list("rollingweeks").map { it.asJsonObject }.filter { it["ChildId"].asInt == 21 }

    private fun list(main: Activity) = main.findViewById<RecyclerView>(R.id.dual_header_history_container)

    /**
     * findViewHolderForAdapterPosition returns null for a position with no laid-out holder, and
     * the !! then fails the test.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun shows(view: View, text: String) = TestHost.shown(view, text).isNotEmpty()

    /** Opens Attendance from the menu for Ida and waits for her two weeks (2 headers, 10 days). */
    private fun overview(): BNetActivity {
        val main = TestHost.login()
        shadowOf(main).clickMenuItem(R.id.menu_attendance)
        TestHost.pickChild(main)
        TestHost.waitFor { list(main)?.childCount == 12 }
        return main
    }

    /** Opens Ida's repeating weeks through the overview's top bar button. */
    private fun plans(): BNetActivity {
        val main = overview()
        TestHost.shown(main.window.decorView, "Repeating weeks").single().performClick()
        // Checking both itemCount and childCount means the plans have arrived and both rows are
        // also laid out.
        TestHost.waitFor { list(main)?.let { it.adapter?.itemCount == 2 && it.childCount == 2 } == true }
        return main
    }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** A finger on the list: down at the start (held for a long press when asked), moved in steps, up at the end. */
    private fun drag(list: RecyclerView, fromX: Float, fromY: Float, toX: Float, toY: Float, longPress: Boolean = false) {
        // Every event shares one down time so the list reads them as one gesture, while each event
        // time is taken fresh.
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, y: Float) =
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))
        send(MotionEvent.ACTION_DOWN, fromX, fromY)
        // The hold lasts longer than the tap and long-press timeouts together, so a long press
        // registers before the finger moves.
        if (longPress) idle(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100L)
        // Each of the ten moves comes 16 ms after the last and covers step/10 of the way: from y
        // 100 to y 300, step 5 sends y 200.
        for (step in 1..10) {
            idle(16)
            send(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10)
        }
        send(MotionEvent.ACTION_UP, toX, toY)
        // Idling a full second after the finger lifts lets the settling animation and any posted
        // work finish before the checks run.
        idle(1000)
    }

    private fun swipeLeft(list: RecyclerView, position: Int) {
        val row = list.row(position)
        // The finger runs across the row's vertical centre, from 20 px inside the right edge to 20
        // px from the left.
        drag(list, list.width - 20f, row.top + row.height / 2f, 20f, row.top + row.height / 2f)
    }

    private fun tap(list: RecyclerView, x: Float, y: Float) {
        val down = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up event comes 50 ms after the down event at the same point, which is short enough
        // to count as a tap and not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun theChildsDaysAreShownAndADaysFormChangesItsTimes() {
        val main = overview()
        TestHost.screenshot(main, "attendance-weeks")
        val list = list(main)
        for (text in listOf("Week 1 (04/01 - 08/01)", "Week 2 (11/01 - 15/01)", "Monday 04/01", "Not booked yet", "Friday 15/01")) {
            assertTrue(text, shows(list, text))
        }

        // Row 0 is the week header, so row 1 is the first day, and that is why day(1) is checked
        // below.
        list.row(1).performClick()
        TestHost.waitFor { main.findViewById<View>(R.id.form_container)?.let { shows(it, "Change times") } == true }
        // The field that shows 08:00 is the day's arrival time, and it is replaced with 09:15.
        TestHost.views(main.findViewById(R.id.form_container)).filterIsInstance<EditText>().first { it.text.toString() == "08:00" }.setText("09:15")
        main.findViewById<View>(R.id.top_bar_action_accept).performClick()

        TestHost.waitFor { day(1)["Arrives"].asString == "09:15" }
        // The list must come back with all 12 rows and show the new arrival next to the unchanged
        // leaving time.
        TestHost.waitFor { list(main)?.let { it.childCount == 12 && shows(it, "09:15 - 15:30") } == true }
    }

    @Test
    fun aDayWithSeveralActionsAsksForOneAndItsFormOpens() {
        val main = overview()
        list(main).row(3).performClick()
        TestHost.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        val choices = TestHost.views(picker.window!!.decorView).filterIsInstance<CheckedTextView>()
        assertEquals(listOf("Book the day", "Day off"), choices.map { it.text.toString() })

        // choices[1] is "Day off"; the positive button confirms it, and that action's form shows a
        // Comment field.
        choices[1].performClick()
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestHost.waitFor { main.findViewById<View>(R.id.form_container)?.let { shows(it, "Comment") } == true }
        assertFalse(picker.isShowing)
    }

    @Test
    fun aSwipedDaysCancelActionReachesTheStandInAndTheDayShowsWhatItSays() {
        val main = overview()
        swipeLeft(list(main), 2)
        TestHost.screenshot(main, "attendance-swipe")
        val row = list(main).row(2)
        // The first action's button is the one at the right edge: Sick.
        tap(list(main), list(main).width - 50f, row.top + row.height / 2f)

        // The server stores the state as Illness, while the row shows the text Sick.
        TestHost.waitFor { day(2)["State"].asString == "Illness" }
        TestHost.waitFor { list(main).childCount == 12 && shows(list(main).row(2), "Sick") }
        // A sick day has nothing to create: no arrow, and a tap opens nothing.
        assertEquals(View.GONE, list(main).row(2).findViewById<View>(R.id.pickup_row_item_day_arrow).visibility)
        list(main).row(2).performClick()
        idle(500)
        assertNull(main.findViewById<View>(R.id.form_container))
        assertNull(ShadowDialog.getLatestDialog())

        // Swiping the sick day again and tapping the same right edge, near the row's top, sets the
        // server state back to Attending.
        swipeLeft(list(main), 2)
        tap(list(main), list(main).width - 50f, list(main).row(2).top + 10f)
        TestHost.waitFor { day(2)["State"].asString == "Attending" }
    }

    @Test
    fun leavingTheOverviewBeforeItsWeeksArriveIsNoFault() {
        val main = TestHost.login()
        shadowOf(main).clickMenuItem(R.id.menu_attendance)
        TestHost.pickChild(main)
        // The stand-in answers once the test lets go of it: the weeks come after the screen is left.
        synchronized(standIn.server!!) {
            // Idling 10 ms at a time until the list view exists makes sure the screen is up before
            // it is left.
            while (list(main) == null) idle(10)
            main.onBackPressed()
        }
        // The hidden progress shows that the late answer was handled without leaving the spinner
        // on, and the list stays gone.
        TestHost.waitFor { main.findViewById<View>(R.id.progress).visibility == View.GONE }
        assertNull(list(main))
    }

    @Test
    fun aScheduleAnsweredForAChildNoLongerPickedIsNotKept() {
        val main = TestHost.login()
        // Destructuring takes the first two children and throws if the profile has fewer than two.
        val (ida, oskar) = Profile.getInstance().getChildList()
        var answers = 0
        // Both callbacks count alike, so a failure and a success each add one, and the wait needs
        // one answer for each of the two setSelectedChild calls.
        val counted = object : AttendanceManager.OnFinishCaching {
            override fun cachingFailed() { answers++ }
            override fun cachingSuccessful() { answers++ }
        }
        AttendanceManager.instance.setSelectedChild(main, ida, counted)
        // Ida's schedule is answered, not yet handed over; Oskar's then finds no server.
        Thread.sleep(1000)
        standIn.server!!.stop()
        AttendanceManager.instance.setSelectedChild(main, oskar, counted)
        TestHost.waitFor { answers == 2 }
        // A null schedule means Ida's answer was not kept once Oskar was picked, and Oskar's own
        // fetch failed.
        assertNull(AttendanceManager.instance.schedule)
    }

    @Test
    fun plansThatCannotLoadStopTheSpinnerAndHaveNoOrderToSave() {
        val main = overview()
        TestHost.shown(main.window.decorView, "Repeating weeks").single().performClick()
        // The overview's fetch of the schedule is answered; the plan screen's own fetch then finds no server.
        Thread.sleep(1000)
        standIn.server!!.stop()
        TestHost.waitFor { ShadowToast.getTextOfLatestToast() == "Something went wrong. Please try again." }
        assertFalse(main.findViewById<SwipeRefreshLayout>(R.id.dual_header_history_layout).isRefreshing)

        // Accepting when no plans loaded must leave the plan screen open, and its add button still
        // shows.
        main.findViewById<View>(R.id.top_bar_action_accept).performClick()
        idle(500)
        assertTrue(main.findViewById<View>(R.id.fragment_pickup_rolling_fab).isShown)
    }

    @Test
    fun withoutTheRepeatingWeeksFeatureTheOverviewOffersNoPlans() {
        // Removing ROLLING_WEEK from the first child's settings before the login is what hides the
        // Repeating weeks button.
        standIn.server!!.profile(11).getAsJsonArray("Children")[0].asJsonObject
            .getAsJsonObject("AppConfigurationSettings").remove("ROLLING_WEEK")
        val main = overview()
        assertTrue(TestHost.shown(main.window.decorView, "Repeating weeks").isEmpty())
    }

    @Test
    fun aDraggedPlanOrderIsSavedAndTheScreenCloses() {
        val main = plans()
        TestHost.screenshot(main, "attendance-rolling")
        val list = list(main)
        assertTrue(shows(list.row(0), "Early week") && shows(list.row(1), "Late week"))

        val row = list.row(0)
        // The drag starts at the middle of row 0 and ends 0.9 row heights below that row's bottom:
        // with a top of 0 and a height of 100, it goes from y 50 to y 190, into row 1's lower
        // half.
        drag(list, 100f, row.top + row.height / 2f, 100f, row.bottom + row.height * 0.9f, longPress = true)
        assertTrue(shows(list.row(0), "Late week"))
        main.findViewById<View>(R.id.top_bar_action_accept).performClick()

        // The server must now hold Ida's plans with ids 2 then 1, the reverse of the loaded order.
        TestHost.waitFor { idasPlans().map { it["Id"].asInt } == listOf(2, 1) }
        TestHost.waitFor { list(main)?.childCount == 12 }
    }

    @Test
    fun aDismissedPlanCanBeUndoneOrIsLeftOutOfTheSavedOrder() {
        val main = plans()
        swipeLeft(list(main), 0)
        // One row is left after the swipe, and the undo bar's tap must put Early week back at
        // position 0.
        TestHost.waitFor { list(main).childCount == 1 }
        TestHost.shown(main.window.decorView, "Deleted. Tap to undo").single().performClick()
        TestHost.waitFor { list(main).childCount == 2 && shows(list(main).row(0), "Early week") }

        swipeLeft(list(main), 0)
        TestHost.waitFor { list(main).childCount == 1 }
        main.findViewById<View>(R.id.top_bar_action_accept).performClick()
        // After the second dismissal is saved without undo, only Late week is left in the server's
        // list.
        TestHost.waitFor { idasPlans().map { it["Title"].asString } == listOf("Late week") }
    }

    /** The day rows of the plan screen, Monday first: its arrival and leaving times and how the child goes home. */
    private fun dayRow(plan: Activity, index: Int) = plan.findViewById<ViewGroup>(R.id.pickup_create_rolling_days).getChildAt(index)

    /**
     * The EditTexts come in view order, so index 0 is the arrival time and index 1 the leaving
     * time.
     */
    private fun times(plan: Activity, index: Int) = TestHost.views(dayRow(plan, index)).filterIsInstance<EditText>()

    @Test
    fun aNewPlanAndAnEditedOneAreSavedAndListedOnReturnWhileWrongTimesAreRefused() {
        val main = plans()
        main.findViewById<View>(R.id.fragment_pickup_rolling_fab).performClick()
        val started = shadowOf(main).nextStartedActivity
        // The add button's intent has no item extra, so the plan screen opens empty; a row tap
        // further down starts it with a plan to edit.
        assertFalse(started.hasExtra("item"))
        val create = TestHost.start(PickupCreateRollingActivity::class.java, started)
        create.findViewById<EditText>(R.id.pickup_create_rolling_title).setText("Holiday week")
        // A bare "7" is not a full time, so saving shows the general error toast and the screen
        // stays open.
        times(create, 0)[0].setText("7")
        create.findViewById<View>(R.id.top_bar_action_accept).performClick()
        TestHost.waitFor { ShadowToast.getTextOfLatestToast() == "Something went wrong. Please try again." }
        assertFalse(create.isFinishing)

        times(create, 0)[0].setText("07:45")
        times(create, 0)[1].setText("14:00")
        // Spinner position 1 is what is saved as Type Bus with ProxyId 41, as the assertion below
        // checks.
        TestHost.views(dayRow(create, 0)).filterIsInstance<Spinner>().single().setSelection(1)
        create.findViewById<View>(R.id.top_bar_action_accept).performClick()
        TestHost.waitFor { create.isFinishing }
        val added = idasPlans().last()
        assertEquals("Holiday week", added["Title"].asString)
        val monday = added["Days"].asJsonArray[0].asJsonObject
        assertEquals(listOf("07:45", "Bus", "41"), listOf(monday["Arrives"].asString, monday["Type"].asString, monday["ProxyId"].asString))
        // Reopening makes the plan list load again, and it then shows the new plan as a third row.
        TestHost.reopen(main)
        TestHost.waitFor { list(main).childCount == 3 && shows(list(main).row(2), "Holiday week") }

        list(main).row(0).performClick()
        val edit = TestHost.start(PickupCreateRollingActivity::class.java, shadowOf(main).nextStartedActivity)
        TestHost.screenshot(edit, "attendance-plan")
        assertEquals("Early week", edit.findViewById<EditText>(R.id.pickup_create_rolling_title).text.toString())
        // The edited plan loads its days, and Wednesday's spinner comes back at position 1.
        assertEquals(1, TestHost.views(dayRow(edit, 2)).filterIsInstance<Spinner>().single().selectedItemPosition)
        times(edit, 0)[0].setText("07:15")
        edit.findViewById<View>(R.id.top_bar_action_accept).performClick()
        // The change is saved in place: the first plan's Monday changes, and no new plan is added.
        TestHost.waitFor { idasPlans()[0]["Days"].asJsonArray[0].asJsonObject["Arrives"].asString == "07:15" }
    }
}
