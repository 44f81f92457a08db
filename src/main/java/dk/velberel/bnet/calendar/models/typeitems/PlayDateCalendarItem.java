/*
 * Agenda entry for a play date: the host's name and the invitees' names.
 */
package dk.velberel.bnet.calendar.models.typeitems;

import java.util.List;

public class PlayDateCalendarItem extends BaseCalendarItem {
    public String HostChildName;
    public List<String> InviteeChildrenNames;
}
