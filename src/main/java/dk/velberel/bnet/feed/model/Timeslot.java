package dk.velberel.bnet.feed.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One conference time: when it starts and ends, and the child it is booked for when occupied.
 */
public class Timeslot implements Serializable {

    public int Id;

    public Date SlotStart;

    public Date SlotEnd;

    public boolean Occupied;

    public int ChildId;
}
