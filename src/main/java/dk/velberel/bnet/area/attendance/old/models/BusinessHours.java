package dk.velberel.bnet.area.attendance.old.models;

/**
 * The hours an institution is open on one day; an end the schedule leaves out stays null.
 */
public class BusinessHours {
    private TimeStamp open;
    private TimeStamp close;

    public void setOpen(TimeStamp open) {
        this.open = open;
    }

    public void setClose(TimeStamp close) {
        this.close = close;
    }
}
