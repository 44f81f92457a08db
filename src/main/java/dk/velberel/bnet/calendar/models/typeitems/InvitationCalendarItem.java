/*
 * Agenda entry for an invitation, adding only a title to the base.
 */
package dk.velberel.bnet.calendar.models.typeitems;

public class InvitationCalendarItem extends BaseCalendarItem {
    public String Title;
}
