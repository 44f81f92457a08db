package dk.velberel.bnet.area.attendance_v2.models

import dk.velberel.bnet.area.attendance.old.models.IPickupItem

/**
 * A day row of the pickup list: the day's title and subtitle, and the day it opens.
 */
class AttendanceDayFormElement(val title: String, val subtitle: String, val day: AttendanceOverviewDay) : IPickupItem {

    override fun getType(): IPickupItem.type = IPickupItem.type.DAY

    override fun getId(): Int = 0

    override fun compareTo(o: Any?): Int = 0
}
