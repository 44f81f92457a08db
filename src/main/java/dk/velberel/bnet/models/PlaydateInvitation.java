package dk.velberel.bnet.models;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A playdate: the host child and parent, the time, the invited children and their answers.
 * relavantFor is the own child the invitation was fetched for (host or invitee).
 */
public class PlaydateInvitation implements Serializable, ListItem {
	public int Id;
	public PlaydatePerson HostChildId;
	public PlaydatePerson HostParentId;
	public Date From;
	public Date Until;
	public String Description;
	public boolean Canceled;
	public List<PlaydatePerson> Invitees;
	public List<PlaydateAnswer> Answers;
	public int relavantFor;

	/**
	 * Orders by start time.
	 */
	@Override
	public int compareTo(Object another) {
		return From.compareTo(((PlaydateInvitation) another).From);
	}

	@Override
	public int getId() {
		return Id;
	}

	@Override
	public type getType() {
		return type.PLAYDATE;
	}

	@Override
	public Date getFrom() {
		return From;
	}

	@Override
	public Date getUntil() {
		return Until;
	}
}
