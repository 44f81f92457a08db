/*
 * A list entry recording whether consent was given for a relay for a child, identified by the
 * relay id.
 */
package dk.velberel.bnet.models;

import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;

import java.util.Date;

public class RelayLog implements ListItem {

	public int ChildId;
	public int RelayId;
	public boolean ConsentGiven;
	public String RelayName;

	@Override
	public int getId() {
		return this.RelayId;
	}

	@Override
	public Date getFrom() {
		return null;
	}

	@Override
	public Date getUntil() {
		return null;
		
	}

	@Override
	public type getType() {
		return type.RELAYLOG;
	}

	@Override
	public int compareTo(Object another) {
		// Each comparison looks up both children in the Profile singleton and orders by child
		// name; both ChildIds must resolve to children, and the argument must be a RelayLog.
		Child child = Profile.getInstance().getChildById(ChildId);
		Child otherChild = Profile.getInstance().getChildById(((RelayLog)another).ChildId);
		return child.name.compareTo(otherChild.name);
	}
}
