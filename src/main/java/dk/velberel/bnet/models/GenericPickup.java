package dk.velberel.bnet.models;

import java.io.Serializable;

/**
 * Whoever takes the child home on a day: a person, a bus or an activity, by name.
 */
public class GenericPickup implements Serializable {
    public String Name;
}
