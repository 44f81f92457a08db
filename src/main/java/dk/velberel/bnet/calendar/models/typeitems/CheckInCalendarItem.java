/*
 * Agenda entry for a check-in event: its status and a bus name.
 */
package dk.velberel.bnet.calendar.models.typeitems;

import dk.velberel.bnet.calendar.models.CheckInStatusType;

public class CheckInCalendarItem extends BaseCalendarItem {
    public CheckInStatusType Status;
    public String BusName;
}
