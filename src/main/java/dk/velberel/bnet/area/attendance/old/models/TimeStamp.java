package dk.velberel.bnet.area.attendance.old.models;

/**
 * A time of day.
 */
public class TimeStamp {
    private int hour;
    private int minute;

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
