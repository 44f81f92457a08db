package dk.velberel.bnet.models;

import java.io.Serializable;

/**
 * An invited child's answer to a playdate invitation, given by one of its parents.
 */
public class PlaydateAnswer implements Serializable {
	public int Id;
	public int InviteeId;
	public int InviteeParentId;
	public AnswerType Answer;
	public String Comment;

	public enum AnswerType {
		Attending, NotAttending, NoReply
	}
}
