package dk.velberel.bnet.holidayperiods.holidayperiods;

import java.io.Serializable;
import java.util.Date;

/**
 * A holiday period the institution asks about: from when to when, the answer's deadline, and the
 * parent's answer for the child (null until answered).
 */
public class HolidayPeriod implements Serializable {

    public int Id;

    public int ChildId;

    public String Name;

    public Date From;

    public Date To;

    public Date Deadline;

    public Boolean NeedsCare;
}
