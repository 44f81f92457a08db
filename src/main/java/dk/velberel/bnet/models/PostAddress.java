package dk.velberel.bnet.models;

import java.io.Serializable;

/**
 * A recipient the parent can write mail to, by the name it is addressed with.
 */
public class PostAddress implements Serializable {
    public String EmailName;
}
