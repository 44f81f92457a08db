package dk.velberel.bnet.models.schedule;

import dk.velberel.bnet.area.attendance.old.models.PickupOpeningDays;
import dk.velberel.bnet.models.PickupAfternoonActivities;
import dk.velberel.bnet.models.PickupBus;

/**
 * A child's schedule as the backend expands it: the institution's opening hours (Monday first),
 * closing days, the child's absences, the buses and afternoon activities, and the rolling week plans.
 */
public class Schedule {
    public PickupOpeningDays[] OpeningDays;
    public Boolean AllowChangingAfternoonActivities;
    public PickupAfternoonActivities[] AfternoonActivities;
    public ScheduleDayClosed[] DaysClosed;
    public ScheduleAbsence[] Absences;
    public PickupBus[] BusList;
    public ScheduleRecurringAttendance RecurringAttendance;
}
