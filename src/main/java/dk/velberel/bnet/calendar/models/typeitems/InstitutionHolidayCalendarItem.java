/*
 * Agenda entry for an institution holiday, with free-text additional information.
 */
package dk.velberel.bnet.calendar.models.typeitems;

public class InstitutionHolidayCalendarItem extends BaseCalendarItem {
    public String AdditionalInformation;
}
