/*
 * Covers the invoice attendance screen. With two children a picker comes first; with one child the
 * day rows open directly and come back after the activity is recreated. Rows are read by adapter
 * position and checked for date, times, overtime, status icons and text colour. One test changes
 * the server's attendance data and reopens the activity to see a row lose its warning.
 */
package dk.velberel.bnet.fragments

import android.graphics.Color
import android.view.View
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

@RunWith(RobolectricTestRunner::class)
class InvoiceAttendanceTest {

    @get:Rule
    val standIn = TestHost.StandIn()

    /**
     * Assigns list again on each poll, so a list replaced while waiting is still found; the result
     * has exactly count laid-out rows.
     */
    private fun rows(main: BNetActivity, count: Int): RecyclerView {
        var list: RecyclerView? = null
        TestHost.waitFor {
            list = main.findViewById(R.id.invoice_attendance_list)
            list?.childCount == count
        }
        return list!!
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, and the !!
     * then fails the test.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun withTwoChildrenThePickedChildsAttendanceDaysAreShown() {
        val main = TestHost.login()
        shadowOf(main).clickMenuItem(R.id.menu_invoice_attendance)
        var children: RecyclerView? = null
        TestHost.waitFor {
            children = main.findViewById(R.id.recycleview_fragment_child_list)
            children?.childCount == 2
        }
        // Row 1 of the picker is the second child; row 0, tapped next, is the first.
        assertEquals("Oskar", children!!.row(1).text(R.id.textview_user_selection_display_name))

        children!!.row(0).performClick()
        val days = rows(main, 3)

        val worked = days.row(0)
        assertEquals("14-12-2026", worked.text(R.id.basis_for_invoice_date))
        assertEquals("07:55", worked.text(R.id.basis_for_invoice_actual_start))
        assertEquals("+1 hour", worked.text(R.id.basis_for_invoice_day_overtime))
        // Row 1 is an illness day; row 2 is a day without check-out, with its end time in red.
        assertEquals(View.VISIBLE, days.row(1).findViewById<View>(R.id.drawable_status_illness).visibility)
        val notCheckedOut = days.row(2)
        assertEquals(View.VISIBLE, notCheckedOut.findViewById<View>(R.id.drawable_status_not_checked_out).visibility)
        assertEquals(Color.RED, notCheckedOut.findViewById<TextView>(R.id.basis_for_invoice_actual_end).currentTextColor)

        // The parent checks out after all: shown again, the row loses its warning.
        standIn.server!!.list("invoiceattendancetimes")[2].asJsonObject.addProperty("ParentHasNotCheckedOut", false)
        TestHost.reopen(main)
        // The row view captured before reopening is checked, not a fresh lookup.
        TestHost.waitFor { notCheckedOut.findViewById<View>(R.id.drawable_status_not_checked_out).visibility == View.GONE }
        // Once the warning is gone, the end time takes the same colour as an ordinary worked day.
        assertEquals(worked.findViewById<TextView>(R.id.basis_for_invoice_actual_end).currentTextColor,
            notCheckedOut.findViewById<TextView>(R.id.basis_for_invoice_actual_end).currentTextColor)
    }

    @Test
    fun withOneChildItsScreenOpensWithoutAPicker() {
        // Archiving the first child leaves one current child, so the picker is skipped.
        standIn.server!!.profile(11).getAsJsonArray("Children")[0].asJsonObject.addProperty("IsArchived", true)
        val main = TestHost.login()
        shadowOf(main).clickMenuItem(R.id.menu_invoice_attendance)

        rows(main, 1)
        // The screen comes back for the same child when the system makes it again.
        val again = TestHost.recreate(main)
        // The rows are read from the recreated activity, not the old one.
        val days = rows(again, 1)

        // The one row is a vacation day.
        assertEquals(View.VISIBLE, days.row(0).findViewById<View>(R.id.drawable_status_vacation).visibility)
    }
}
