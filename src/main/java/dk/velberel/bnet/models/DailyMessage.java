package dk.velberel.bnet.models;

import java.io.Serializable;
import java.util.Date;

/**
 * A parent's message to the institution about a child's day.
 */
public class DailyMessage implements Serializable, ListItem {
	public int Id;
	public int UserId;
	public Date Date;
	public String Message;

	/**
	 * Orders by the message's day.
	 */
	@Override
	public int compareTo(Object another) {
		return Date.compareTo(((DailyMessage) another).Date);
	}

	@Override
	public int getId() {
		return Id;
	}

	@Override
	public type getType() {
		return type.DAILYMESSAGE;
	}

	@Override
	public Date getFrom() {
		return Date;
	}

	@Override
	public Date getUntil() {
		return Date;
	}
}
