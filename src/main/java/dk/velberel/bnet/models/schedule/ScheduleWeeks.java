package dk.velberel.bnet.models.schedule;

import java.io.Serializable;

/**
 * One rolling week plan: its title, its place in the turn (Order) and the times of its days.
 * Plans sort by their place.
 */
public class ScheduleWeeks implements Comparable<ScheduleWeeks>, Serializable {
    public int Id;
    public String Title;
    public int Order;
    public ScheduleDays[] Days;

    @Override
    public int compareTo(ScheduleWeeks other) {
        return Integer.compare(Order, other.Order);
    }
}
