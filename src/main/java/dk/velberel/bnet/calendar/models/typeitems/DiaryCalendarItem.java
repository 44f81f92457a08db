/*
 * Agenda entry for a diary note, adding only a title to the base.
 */
package dk.velberel.bnet.calendar.models.typeitems;

public class DiaryCalendarItem extends BaseCalendarItem {
    public String Title;
}
