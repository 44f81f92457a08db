package dk.velberel.bnet.area.attendance_v2.models

import android.content.Context
import dk.velberel.bnet.utils.translation.TranslationManager
import java.util.Date

/**
 * One day of the attendance overview: its name (a Lokalise key or the text itself, e.g. the
 * times), its icon, the actions that open a form (createActions) and those a swipe offers
 * (cancelActions).
 */
data class AttendanceOverviewDay(
    val date: Date,
    val name: String?,
    val pathForMedia: String?,
    val createActions: List<Action>,
    val cancelActions: List<Action>
) {
    fun getDayName(context: Context?): String? =
        context?.let { TranslationManager.getLokalisedString(name, it) } ?: name
}
