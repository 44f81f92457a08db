/*
 * Holds a week's meal plan as 28 strings, one for each weekday and meal. The four get...String
 * methods index days from 0 for Monday to 6 for Sunday. getTodaysTeaser instead picks today's
 * meals from the Calendar day, then joins the non-empty ones under localized headers into one
 * teaser text.
 */
package dk.velberel.bnet.feed.model;

import android.content.Context;
import android.text.TextUtils;

import dk.velberel.bnet.R;

import java.util.Calendar;

public class MealPlanFeedItem extends FeedItem {


    public String MondayBreakfast;
    public String TuesdayBreakfast;
    public String WednesdayBreakfast;
    public String ThursdayBreakfast;
    public String FridayBreakfast;
    public String SaturdayBreakfast;
    public String SundayBreakfast;

    public String MondayLunch;
    public String TuesdayLunch;
    public String WednesdayLunch;
    public String ThursdayLunch;
    public String FridayLunch;
    public String SaturdayLunch;
    public String SundayLunch;

    public String MondayAfternoon;
    public String TuesdayAfternoon;
    public String WednesdayAfternoon;
    public String ThursdayAfternoon;
    public String FridayAfternoon;
    public String SaturdayAfternoon;
    public String SundayAfternoon;

    public String MondayDinner;
    public String TuesdayDinner;
    public String WednesdayDinner;
    public String ThursdayDinner;
    public String FridayDinner;
    public String SaturdayDinner;
    public String SundayDinner;

    /**
     * The day index runs from 0 for Monday to 6 for Sunday and is not a Calendar constant, e.g.
     * day 2 returns WednesdayBreakfast. Any other value returns an empty string, while an unset
     * field returns null.
     */
    public String getBreakfastString(int day) {
        switch (day) {
            case 0:
                return MondayBreakfast;
            case 1:
                return TuesdayBreakfast;
            case 2:
                return WednesdayBreakfast;
            case 3:
                return ThursdayBreakfast;
            case 4:
                return FridayBreakfast;
            case 5:
                return SaturdayBreakfast;
            case 6:
                return SundayBreakfast;
        }
        return "";
    }

    /**
     * Uses the same 0 to 6 day indexing as getBreakfastString, so day 6 returns SundayLunch.
     * Out-of-range days give an empty string.
     */
    public String getLunchString(int day) {
        switch (day) {
            case 0:
                return MondayLunch;
            case 1:
                return TuesdayLunch;
            case 2:
                return WednesdayLunch;
            case 3:
                return ThursdayLunch;
            case 4:
                return FridayLunch;
            case 5:
                return SaturdayLunch;
            case 6:
                return SundayLunch;
        }
        return "";
    }

    /**
     * Uses the same 0 to 6 day indexing, e.g. day 0 returns MondayAfternoon. Out-of-range days
     * give an empty string.
     */
    public String getAfternoonString(int day) {
        switch (day) {
            case 0:
                return MondayAfternoon;
            case 1:
                return TuesdayAfternoon;
            case 2:
                return WednesdayAfternoon;
            case 3:
                return ThursdayAfternoon;
            case 4:
                return FridayAfternoon;
            case 5:
                return SaturdayAfternoon;
            case 6:
                return SundayAfternoon;
        }
        return "";
    }

    /**
     * Uses the same 0 to 6 day indexing, e.g. day 4 returns FridayDinner. Out-of-range days give
     * an empty string.
     */
    public String getDinnerString(int day) {
        switch (day) {
            case 0:
                return MondayDinner;
            case 1:
                return TuesdayDinner;
            case 2:
                return WednesdayDinner;
            case 3:
                return ThursdayDinner;
            case 4:
                return FridayDinner;
            case 5:
                return SaturdayDinner;
            case 6:
                return SundayDinner;
        }
        return "";
    }


    /**
     * Each non-empty meal adds a newline, its header, a space and the meal text, in the order
     * breakfast, lunch, afternoon, dinner. The result therefore starts with a newline whenever any
     * meal is set, and it is empty when none are.
     */
    public String getTodaysTeaser(Context context) {
        String lunch = "";
        String breakfast = "";
        String afternoon = "";
        String dinner = "";

        // Calendar uses 1-based constants with SUNDAY as 1 and MONDAY as 2, a different scheme
        // from the 0-based getters above. The day comes from the device's default time zone.
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        String lunchHeader = context.getString(R.string.feed_item_meal_plan_lunch);
        String afternoonHeader = context.getString(R.string.feed_item_meal_plan_afternoon);
        String breakfastHeader = context.getString(R.string.feed_item_meal_plan_breakfast);
        String dinnerHeader = context.getString(R.string.feed_item_meal_plan_dinner);


        // The meal locals start as empty strings, so a day that matches no case leaves nothing to
        // append.
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                breakfast = MondayBreakfast;
                lunch = MondayLunch;
                afternoon = MondayAfternoon;
                dinner = MondayDinner;
                break;
            case Calendar.TUESDAY:
                breakfast = TuesdayBreakfast;
                lunch = TuesdayLunch;
                afternoon = TuesdayAfternoon;
                dinner = TuesdayDinner;
                break;
            case Calendar.WEDNESDAY:
                breakfast = WednesdayBreakfast;
                lunch = WednesdayLunch;
                afternoon = WednesdayAfternoon;
                dinner = WednesdayDinner;
                break;
            case Calendar.THURSDAY:
                breakfast = ThursdayBreakfast;
                lunch = ThursdayLunch;
                afternoon = ThursdayAfternoon;
                dinner = ThursdayDinner;
                break;
            case Calendar.FRIDAY:
                breakfast = FridayBreakfast;
                lunch = FridayLunch;
                afternoon = FridayAfternoon;
                dinner = FridayDinner;
                break;
            case Calendar.SATURDAY:
                breakfast = SaturdayBreakfast;
                lunch = SaturdayLunch;
                afternoon = SaturdayAfternoon;
                dinner = SaturdayDinner;
                break;
            case Calendar.SUNDAY:
                breakfast = SundayBreakfast;
                lunch = SundayLunch;
                afternoon = SundayAfternoon;
                dinner = SundayDinner;
                break;
        }

        String rtn = "";

        // TextUtils.isEmpty treats null and "" alike, so meals that are unset and meals that are
        // blank are both skipped.
        if (!TextUtils.isEmpty(breakfast)) {
            rtn += "\n" + breakfastHeader + " " + breakfast;
        }

        if (!TextUtils.isEmpty(lunch)) {
            rtn += "\n" + lunchHeader + " " + lunch;
        }

        if (!TextUtils.isEmpty(afternoon)) {
            rtn += "\n" + afternoonHeader + " " + afternoon;
        }

        if (!TextUtils.isEmpty(dinner)) {
            rtn += "\n" + dinnerHeader + " " + dinner;
        }

        return rtn;

    }
}
