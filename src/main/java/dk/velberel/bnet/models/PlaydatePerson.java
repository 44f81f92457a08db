package dk.velberel.bnet.models;

import java.io.Serializable;

/**
 * A child or parent named in a playdate invitation.
 */
public class PlaydatePerson implements Serializable {
	public int Id;
	public String Name;
}
