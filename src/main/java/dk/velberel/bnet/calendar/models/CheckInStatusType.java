/*
 * The five states a CheckInCalendarItem's Status field can hold.
 */
package dk.velberel.bnet.calendar.models;

public enum CheckInStatusType {
    CheckedIn,
    CheckedOut,
    BusCheckIn,
    BusCheckOut,
    OnTrip
}
