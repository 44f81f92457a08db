/*
 * A serializable absence record whose last absent day can be set relative to today or pushed
 * forward by a day or a week.
 */
package dk.velberel.bnet.models;

import dk.velberel.bnet.api.Config;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class Illness implements Serializable, ListItem {
	public int UserId;
	public int Id;
	public Date ReturningDate;
	public Date FirstAbsentDay;
	public Date LastAbsentDay;
	public String Duration;
	public String Type;
	public String Comment;
	public String Cause;

	@Override
	public int compareTo(Object another) {
		// Orders by LastAbsentDay, earliest first; the argument must be an Illness, and both dates
		// must be non-null.
		Illness other = (Illness) another;
		if (this.LastAbsentDay.before(other.LastAbsentDay)) {
			return -1;
		} else if (this.LastAbsentDay.after(other.LastAbsentDay)) {
			return 1;
		} else {
			return 0;
		}
	}
	
	@Override
	public int getId() {
		return Id;
	}

	@Override
	public type getType() {
		return type.ILLNESS;
	}
	
	/**
	 * Now in Config.locale with hour, minute and second set to zero; milliseconds are left as they
	 * were.
	 */
	private Calendar getCalendarForToday() {
		Calendar c = Calendar.getInstance(Config.locale);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return c;
	}
	
	/**
	 * Ending the illness today makes yesterday the last absent day, e.g. a call on a Wednesday
	 * gives Tuesday at 00:00.
	 */
	public void stopIllnessToday() {
		Calendar c = getCalendarForToday();
		c.add(Calendar.DAY_OF_YEAR, -1); // Yesterday
		LastAbsentDay = c.getTime();
	}
	
	/**
	 * Ending the illness tomorrow makes today the last absent day.
	 */
	public void stopIllnessTomorrow() {
		Calendar c = getCalendarForToday();
		LastAbsentDay = c.getTime();
	}
	
	public void addDay() {
		Calendar c = Calendar.getInstance(Config.locale);
		c.setTime(LastAbsentDay);
		// Adding to DAY_OF_YEAR rolls over month and year, e.g. 31 December becomes 1 January;
		// LastAbsentDay must be non-null.
		c.add(Calendar.DAY_OF_YEAR, 1); // Add one day
		LastAbsentDay = c.getTime();
	}
	
	public void addWeek() {
		Calendar c = Calendar.getInstance(Config.locale);
		c.setTime(LastAbsentDay);
		c.add(Calendar.DAY_OF_YEAR, 7); // Add one week (7 days)
		LastAbsentDay = c.getTime();
	}

	@Override
	public Date getFrom() {
		return FirstAbsentDay;
	}

	@Override
	public Date getUntil() {
		return LastAbsentDay;
	}
}
