/*
 * Opens the calendar from the menu and checks the week strip and a day's agenda. The strip's seven
 * CalendarDayView children show a dot for days with entries and an absence image. Clicking a day
 * fills the agenda RecyclerView, whose rows agenda turns into time-and-title strings.
 */
package dk.velberel.bnet.calendar

import android.view.View
import android.widget.LinearLayout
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
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CalendarTest {

    @get:Rule
    val standIn = TestHost.StandIn()

    private fun agenda(main: BNetActivity): List<String> {
        val list = main.findViewById<RecyclerView>(R.id.calendar_agenda)
        return (0 until list.childCount).map {
            val row = list.getChildAt(it)
            // Only visible views count, so a row without a shown time gives its title alone, while
            // a timed row gives e.g. 07:55 then its title.
            listOf(R.id.calendar_item_time, R.id.calendar_item_title)
                .map { id -> row.findViewById<TextView>(id) }.filter { v -> v.visibility == View.VISIBLE }
                .joinToString(" ") { v -> v.text }
        }
    }

    @Test
    fun theWeeksDaysShowWhatHappensAndADaysAgendaShowsEachEntry() {
        val main = TestHost.login()
        shadowOf(main).clickMenuItem(R.id.menu_calendar)
        var days: List<CalendarDayView> = emptyList()
        TestHost.waitFor {
            // While the strip doesn't exist yet, the lambda returns false and the wait goes on.
            val strip = main.findViewById<LinearLayout>(R.id.calendar_days) ?: return@waitFor false
            days = (0 until strip.childCount).map { strip.getChildAt(it) as CalendarDayView }
            // Requiring the first day's dot as well as seven days keeps the check from passing on
            // a strip whose entries haven't shown yet.
            days.size == 7 && days[0].dotView.visibility == View.VISIBLE
        }
        // Days 0 to 4 have dots; days 5 and 6 have none.
        assertEquals(listOf(true, true, true, true, true, false, false), days.map { it.dotView.visibility == View.VISIBLE })
        assertEquals(View.VISIBLE, days[1].imgAbsence.visibility)

        days[0].performClick()
        TestHost.waitFor { agenda(main).size == 3 }
        assertEquals(listOf("07:55 Ida was checked in", "11:30 Ida ate lunch at 11:30",
            "12:00 - 13:10 Oskar Hansen woke up"), agenda(main))

        days[3].performClick()
        TestHost.waitFor { agenda(main) == listOf("15:00 - 17:00 Playdate at Ida with Emil") }
    }
}
