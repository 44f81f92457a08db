/*
 * Agenda entry for an activity, adding only a title to the base.
 */
package dk.velberel.bnet.calendar.models.typeitems;

public class ActivityCalendarItem extends BaseCalendarItem {
    public String Title;
}
