/*
 * Agenda entry for a meal plan day, adding only a title.
 */
package dk.velberel.bnet.calendar.models.typeitems;

public class MealPlanDayCalendarItem extends BaseCalendarItem {
    public String Title;
}
