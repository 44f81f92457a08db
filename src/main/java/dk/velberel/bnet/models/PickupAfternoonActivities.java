package dk.velberel.bnet.models;

import java.io.Serializable;

/**
 * An afternoon activity a child can be picked up from (listed in the schedule).
 */
public class PickupAfternoonActivities implements Serializable {
}
