/*
 * Agenda entry for a parent dialog, adding only a title to the base.
 */
package dk.velberel.bnet.calendar.models.typeitems;

public class ParentDialogCalendarItem extends BaseCalendarItem {
    public String Title;
}
