package dk.velberel.bnet.models;

import java.io.Serializable;

/**
 * One grown-up on a child's contact card, with the ways to reach them.
 */
public class ContactParent implements Serializable {
	public String Name;
	public String Address;
	public String Phone;
	public String Phone2;
	public String Mobile;
	public String Email;
	public String Email2;
}
