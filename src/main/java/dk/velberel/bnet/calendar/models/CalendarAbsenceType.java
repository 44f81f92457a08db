/*
 * The two kinds of absence an AbsenceCalendarItem's AbsenceType holds.
 */
package dk.velberel.bnet.calendar.models;

public enum CalendarAbsenceType {
    Illness,
    DayOff
}
