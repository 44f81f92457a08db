package dk.velberel.bnet.models.schedule;

import java.util.Date;

/**
 * A day the institution is closed.
 */
public class ScheduleDayClosed {
    private Date Date;

    public Date getDate() {
        return Date;
    }
}
