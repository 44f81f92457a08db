package dk.velberel.bnet.models.schedule;

import java.util.Date;

/**
 * The rolling week plans: from FromDate the weeks take turns, one week each, in their order.
 */
public class ScheduleRecurringAttendance {
    public Date FromDate;
    public ScheduleWeeks[] Weeks;
}
