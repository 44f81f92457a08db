/*
 * Holds one calendar day of a pickup schedule: a Calendar for its date and time, a ScheduleDays
 * entry with type, times and comment, and the picker. A second set of normal fields keeps the
 * planned day, and resetToNormal copies them back and clears the override flag. The getters turn
 * these into display strings, with dates formatted from the Calendar and arrive and depart times
 * parsed from the schedule day's hour and minute text. When the schedule day is missing, the
 * getters return null times, empty strings or the Pickup type instead of throwing.
 */
package dk.velberel.bnet.area.attendance.old.models;

import android.content.Context;

import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.models.GenericPickup;
import dk.velberel.bnet.models.schedule.ScheduleDays;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This class presents Calendar time with pickuptype - hence one date.
 */
public class PickupDay implements IPickupItem, Serializable
{
    private Calendar mCalendar;
    private ScheduleDays scheduleDay;
    private GenericPickup picker;
    /**
     * Set through setOverride and cleared by resetToNormal.
     */
    private boolean override = false;

    private int id = 0;
    private int userId = 0;

    /**
     * These normal fields are what resetToNormal restores; until they are set they are null, and a
     * reset then sets the current fields to null as well.
     */
    private GenericPickup normalPicker;
    private Calendar normalCalendar;
    private ScheduleDays normalScheduleDay;
    private int position;


    // Only init
    public PickupDay ()
    {

    }

    /**
     * Copies references, not objects: the new day shares the same Calendar, pickers and
     * ScheduleDays with d, so setting a field on one shared Calendar shows in both. position is
     * not copied and stays 0.
     */
    public static PickupDay clone (PickupDay d)
    {
        PickupDay newOne = new PickupDay(d.getCalendar());
        newOne.setOverride(d.isOverride());
        newOne.setNormalCalendar(d.normalCalendar);
        newOne.setPicker(d.picker);
        newOne.setNormalPicker(d.normalPicker);
        newOne.setScheduleDay(d.scheduleDay);
        newOne.setNormalScheduleDay(d.normalScheduleDay);
        newOne.setId(d.id);
        newOne.setUserId(d.userId);

        return newOne;
    }


    ////////
    // Other

    public Calendar getArriveTime ()
    {
        // Splits Arrives at ':' into hour and minute, so "07:45" sets 7 and 45 on today's date in
        // Config.locale, while seconds and milliseconds keep the current clock's values. Text
        // without ':' or with non-numeric parts throws.
        if (scheduleDay != null && scheduleDay.Arrives != null)
        {
            Calendar c = Calendar.getInstance(Config.locale);
            String[] hours = scheduleDay.Arrives.split(":");
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hours[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(hours[1]));

            return c;
        }

        return null;
    }

    public String getDateString ()
    {
        // The pattern uses the device's default locale, whereas the time getters build their
        // Calendars with Config.locale.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        return df.format(mCalendar.getTime());
    }

    public String getDay ()
    {
        SimpleDateFormat df = new SimpleDateFormat("EEEE");
        return df.format(mCalendar.getTime());
    }

    public Calendar getDepartTime ()
    {
        // Same parsing as getArriveTime, applied to Departs.
        if (scheduleDay != null && scheduleDay.Departs != null)
        {
            Calendar c = Calendar.getInstance(Config.locale);
            String[] hours = scheduleDay.Departs.split(":");
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hours[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(hours[1]));

            return c;
        }

        return null;
    }

    public String getMonthString ()
    {
        SimpleDateFormat df = new SimpleDateFormat("dd MMM");
        return df.format(mCalendar.getTime());
    }

    public String getPickupString (Context context)
    {
        if (scheduleDay != null && scheduleDay.Type != null)
        {
            DateFormat df = new SimpleDateFormat("HH:mm");
            // The type text from ScheduleDays is used as a format pattern, and the HH:mm time of
            // mCalendar, such as 14:30, fills its placeholder.
            return String.format(scheduleDay.getTypeString(context), df.format(mCalendar.getTime()));
        }

        return "";
    }

    public String getPickupTime ()
    {
        if (scheduleDay != null && scheduleDay.Type != null)
        {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            return df.format(mCalendar.getTime());
        }

        return "";
    }

    public ScheduleDays.PickupType getPickupType ()
    {
        // With no schedule day, the type reported is Pickup.
        return scheduleDay != null ? scheduleDay.Type : ScheduleDays.PickupType.Pickup;
    }

    public void resetToNormal ()
    {
        scheduleDay = normalScheduleDay;
        mCalendar = normalCalendar;
        picker = normalPicker;
        override = false;
    }

    public PickupDay (Calendar cal)
    {
        mCalendar = cal;
    }

    @Override
    public int compareTo (Object o)
    {
        // Every day compares equal to any object, so a stable sort such as Collections.sort leaves
        // days in their existing order.
        return 0;
    }

    /////////
    // gets
    ///////

    public Calendar getCalendar ()
    {
        return mCalendar;
    }

    public String getComment ()
    {
        if (scheduleDay != null && scheduleDay.Comment != null)
        {
            return scheduleDay.Comment;
        }

        return "";
    }

    public Date getDate ()
    {
        return getCalendar().getTime();
    }

    public int getId ()
    {
        return id;
    }

    public GenericPickup getNormalPicker ()
    {
        return normalPicker;
    }

    public ScheduleDays getNormalScheduleDay ()
    {
        return normalScheduleDay;
    }

    public GenericPickup getPicker ()
    {
        return picker;
    }

    public int getPosition ()
    {
        return position;
    }

    public ScheduleDays getScheduleDay ()
    {
        return scheduleDay;
    }

    public type getType ()
    {
        return type.DAY;
    }

    public int getUserId ()
    {
        return userId;
    }

    public boolean isOverride ()
    {
        return override;
    }

    public void resetNormalScheduleDay ()
    {
        // Replaces the normal day with a fresh ScheduleDays, so a later resetToNormal restores
        // this blank entry.
        normalScheduleDay = new ScheduleDays();
    }

    ///////
    // sets
    ////////


    public void setId (int id)
    {
        this.id = id;
    }

    public void setNormalCalendar (Calendar normalCalendar)
    {
        this.normalCalendar = normalCalendar;
    }

    public void setNormalPicker (GenericPickup normalPicker)
    {
        this.normalPicker = normalPicker;
    }

    public void setNormalScheduleDay (ScheduleDays normalScheduleDay)
    {
        this.normalScheduleDay = normalScheduleDay;
    }

    public void setOverride (boolean override)
    {
        this.override = override;
    }

    public void setPicker (GenericPickup pickup)
    {
        picker = pickup;
    }

    public void setPosition (int position)
    {
        this.position = position;
    }

    public void setScheduleDay (ScheduleDays scheduleDay)
    {
        this.scheduleDay = scheduleDay;
    }

    public void setTime (Calendar cal)
    {
        // Replaces the same field that getCalendar and getDate read.
        mCalendar = cal;
    }

    public void setUserId (int userId)
    {
        this.userId = userId;
    }
}
