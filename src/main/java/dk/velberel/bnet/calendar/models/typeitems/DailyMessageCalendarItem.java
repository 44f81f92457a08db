/*
 * Agenda entry holding a day's message text on top of the base.
 */
package dk.velberel.bnet.calendar.models.typeitems;

public class DailyMessageCalendarItem extends BaseCalendarItem {
    public String Message;
}
