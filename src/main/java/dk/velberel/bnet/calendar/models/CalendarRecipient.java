package dk.velberel.bnet.calendar.models;

import java.io.Serializable;

/**
 * A child a calendar item is about.
 */
public class CalendarRecipient implements Serializable {
    public int Id;
    public String Name;
}
