package dk.velberel.bnet.area.attendance.old.models;

/**
 * A row of the pickup list: a week header or a day.
 */
public interface IPickupItem {

    enum type {
        HEADER,
        DAY
    }

    type getType();

    int getId();

    int compareTo(Object o);
}
