package dk.velberel.bnet.area.attendance.old.models;

/**
 * An institution's opening and closing time on one weekday, as "HH:mm" (null when closed).
 */
public class PickupOpeningDays {
    private String Opens;
    private String Closes;

    public String getOpens() {
        return Opens;
    }

    public String getCloses() {
        return Closes;
    }
}
