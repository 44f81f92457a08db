package dk.velberel.bnet.area.attendance_v2.models

import dk.velberel.bnet.api.image.MediaSource
import java.io.Serializable

/**
 * Something the parent can do about an attendance day: its label (a Lokalise key), icon, kind and
 * the colour (hex, no '#') of its swipe button.
 */
data class Action(
    val lokaliseKey: String?,
    val mediaId: String?,
    val mediaSource: MediaSource,
    val type: Type,
    val color: String?
) : Serializable {

    /** What the action does; its name goes to the backend. */
    enum class Type {
        ChangeTimes,
        Booking,
        Illness,
        DayOff,
        Revert
    }
}
