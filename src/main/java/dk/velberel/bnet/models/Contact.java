/*
 * A serializable list entry for one child and that child's contact parents, sortable by child name
 * and searchable by text.
 */
package dk.velberel.bnet.models;

import java.io.Serializable;
import java.util.Date;

public class Contact implements Serializable, ListItem {
	public int ChildId;
	public String ChildName;
	public ContactParent[] Contacts;

	@Override
	public int getId() {
		return 0;
	}
	
	@Override
	public type getType() {
		return type.CONTACT;
	}

	@Override
	public int compareTo(Object another) {
		if (another instanceof Contact) {
			Contact other = (Contact) another;
			// String order is case-sensitive; an object that is not a Contact makes this one
			// compare as greater, and a null ChildName on this object throws.
			return this.ChildName.compareTo(other.ChildName);
		}
		return 1;
	}

	@Override
	public Date getFrom() {
		return null;
	}

	@Override
	public Date getUntil() {
		return null;
	}

	/**
	 * Matches, ignoring case, against the child name and the name of each non-null parent,
	 * skipping null arrays and names; a null search throws, and an empty search matches any
	 * non-null name.
	 */
	public boolean containsString(String search) {
		if (ChildName != null && ChildName.toLowerCase().contains(search.toLowerCase())) {
			return true;
		} 
		if (Contacts != null) {
			for (ContactParent parent : Contacts) {
				if (parent != null && parent.Name != null && parent.Name.toLowerCase().contains(search.toLowerCase())) {
					return true;
				}
			}
		}

		return false;
	}
}
