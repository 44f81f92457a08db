package dk.velberel.bnet.models;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The body that creates a playdate invitation, or with an existing Id changes it (cancels it).
 * People are named by their ids.
 */
public class PlaydateInvitationCreate {
	public int Id;
	public int HostChildId;
	public int HostParentId;
	public Date From;
	public Date Until;
	public String Description;
	public boolean Canceled;
	public List<Integer> Invitees = new ArrayList<>();

	public static PlaydateInvitationCreate getCreateFromInvitation(PlaydateInvitation invitation) {
		PlaydateInvitationCreate create = new PlaydateInvitationCreate();
		create.Id = invitation.Id;
		create.HostChildId = invitation.HostChildId.Id;
		create.HostParentId = invitation.HostParentId.Id;
		create.From = invitation.From;
		create.Until = invitation.Until;
		create.Description = invitation.Description;
		create.Canceled = invitation.Canceled;
		for (PlaydatePerson invitee : invitation.Invitees) {
			create.Invitees.add(invitee.Id);
		}
		return create;
	}
}
