/*
 * Agenda entry for an absence, adding its kind to the base dates.
 */
package dk.velberel.bnet.calendar.models.typeitems;

import dk.velberel.bnet.calendar.models.CalendarAbsenceType;

public class AbsenceCalendarItem extends BaseCalendarItem {
    public CalendarAbsenceType AbsenceType;
}
