package dk.velberel.bnet.models;

import java.io.Serializable;
import java.util.Date;

/**
 * A child's vacation: an absence from its first to its last day, with an optional comment.
 */
public class Vacation implements Serializable, ListItem {
	public int Id;
	public int UserId;
	public String Comment;
	public Date FirstAbsentDay;
	public Date LastAbsentDay;

	/**
	 * Orders by LastAbsentDay, as Illness does.
	 */
	@Override
	public int compareTo(Object another) {
		return LastAbsentDay.compareTo(((Vacation) another).LastAbsentDay);
	}

	@Override
	public int getId() {
		return Id;
	}

	@Override
	public type getType() {
		return type.VACATION;
	}

	@Override
	public Date getFrom() {
		return FirstAbsentDay;
	}

	@Override
	public Date getUntil() {
		return LastAbsentDay;
	}
}
