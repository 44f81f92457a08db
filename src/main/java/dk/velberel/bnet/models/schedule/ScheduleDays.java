/*
 * Describes one weekday of a pickup schedule: arrival and departure times as text, a comment, and
 * the day's PickupType next to its normal type. getTime turns an "HH:mm" string into a Date on the
 * current day. getTypeString picks a localized label for the type. The day name converts to a
 * number and back, with Monday as 1 through Saturday as 6 and Sunday as 0.
 */
package dk.velberel.bnet.models.schedule;

import android.content.Context;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.Config;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class ScheduleDays implements Serializable {
    public String Arrives;
    public String Comment;
    public String DayOfWeek;
    public String Departs;
    public PickupType NormalPickupType;
    public PickupType Type;
    public int ProxyId;
    public ScheduleDays ContractValues;
    public String Alternate;


    public ScheduleDays(String arrives, String comment, String dayOfWeek, String departs, int proxyId, PickupType normalPickupType, PickupType type) {
        Arrives = arrives;
        Comment = comment;
        DayOfWeek = dayOfWeek;
        Departs = departs;
        ProxyId = proxyId;
        NormalPickupType = normalPickupType;
        Type = type;
    }

    /**
     * Starts from the current moment in Config.locale and replaces only the hour and minute, so
     * the date, seconds and milliseconds stay those of now; "07:30" gives today at 07:30. Text
     * without a colon throws ArrayIndexOutOfBoundsException, and non-digits throw
     * NumberFormatException.
     */
    public Date getTime(String time) {
        Calendar cal = Calendar.getInstance(Config.locale);
        String[] hm = time.split(":");
        cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(hm[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        return cal.getTime();
    }

    public String getTypeString(Context ctx){
        // A null Type throws NullPointerException here; Bus, AfternoonActivity and any later
        // constant all fall to the picks-up-at label.
        switch(Type){
            case Pickup:
                return ctx.getString(R.string.schedule_days_picks_up);
            case CanLeaveBy:
                return ctx.getString(R.string.schedule_days_can_leave_by);
            case MustLeaveBy:
                return ctx.getString(R.string.schedule_days_must_leave_by);
            case None:
                return ctx.getString(R.string.schedule_days_none);
            case Bus:
                return ctx.getString(R.string.schedule_days_picks_up_at);
            default:
                return ctx.getString(R.string.schedule_days_picks_up_at);
        }
    }
    /**
     * Leaves every field null or zero, so getTypeString and getDayOfWeekInt throw
     * NullPointerException until Type and DayOfWeek are set.
     */
    public ScheduleDays(){

    }

    /**
     * "Sunday", misspelt names and other casing all reach the default 0, so an unknown name reads
     * back as "Sunday" through getDayOfTheWeekFromInt.
     */
    private int getDayOfWeekFromString(String text){
        switch(text) {
            case "Monday":
                return 1;
            case "Tuesday":
                return 2;
            case "Wednesday":
                return 3;
            case "Thursday":
                return 4;
            case "Friday":
                return 5;
            case "Saturday":
                return 6;
            default:
                return 0;
        }
    }


    public String getDayOfTheWeekFromInt(int day) {
        switch(day){
            case 1:
                return "Monday";
            case 2:
                return "Tuesday";
            case 3:
                return "Wednesday";
            case 4:
                return "Thursday";
            case 5:
                return "Friday";
            case 6:
                return "Saturday";
            case 0:
                return "Sunday";
            default:
                return "";

        }
    }

    /**
     * This numbering differs from java.util.Calendar, where Sunday is 1; "Wednesday" gives 3 here
     * but Calendar.WEDNESDAY is 4.
     */
    public int getDayOfWeekInt() {
        return getDayOfWeekFromString(DayOfWeek);
    }

    public void setType(PickupType type) {
        this.Type = type;
    }

    public enum PickupType {
        Pickup,
        CanLeaveBy,
        MustLeaveBy,
        None,
        Bus, AfternoonActivity
    }
}
