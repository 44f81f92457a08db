/*
 * A bus in the schedule's bus list, with its id and name.
 */
package dk.velberel.bnet.models;

import java.io.Serializable;

public class PickupBus implements Serializable {
    public int Id;
    public String Name;
}
