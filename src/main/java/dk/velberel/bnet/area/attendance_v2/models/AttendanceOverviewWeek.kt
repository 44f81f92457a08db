package dk.velberel.bnet.area.attendance_v2.models

/**
 * One week of the attendance overview: its number, an optional text about it and its days.
 */
data class AttendanceOverviewWeek(
    val weekNumber: Int,
    val weekString: String?,
    val days: List<AttendanceOverviewDay>
)
