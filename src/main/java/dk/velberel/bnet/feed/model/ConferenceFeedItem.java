/*
 * Holds a conference feed item parsed from JSON, with its timeslots, comment flag and attachments.
 * getLastTimeslot scans Timeslots for the latest SlotEnd. getMyTimeSlots keeps only occupied slots
 * whose ChildId matches a child in the Profile singleton's child list.
 */
package dk.velberel.bnet.feed.model;

import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConferenceFeedItem extends FeedItem implements IAttachmentFeedItem {
    public int Id;


    public boolean EnableComments;

    public Timeslot[] Timeslots;

    /**
     * Keeps the slot with the latest SlotEnd, and the first slot seeds the candidate. Slots that
     * tie on the latest end keep the earlier one, and an empty array returns null.
     */
    public Date getLastTimeslot() {
        Timeslot timeslot = null;

        for (Timeslot t : Timeslots) {
            if (timeslot == null)
                timeslot = t;

            if (timeslot.SlotEnd.before(t.SlotEnd)) {
                timeslot = t;
            }
        }

        return timeslot != null ? timeslot.SlotEnd : null;
    }

    @SerializedName("Attachments")
    public FeedAttachment[] attachments;

    @Override
    public FeedAttachment[] getAttachments() {
        return attachments;
    }


    /**
     * Example: slots for ChildId 7 (occupied) and 9 (not occupied), with profile children 7 and 8,
     * yield only the slot for child 7.
     */
    public List<Timeslot> getMyTimeSlots() {
        List<Timeslot> myTimeSlots = new ArrayList<Timeslot>();

        for (Timeslot timeslot : Timeslots) {
            if (timeslot.Occupied) {

                List<Child> myChildren = Profile.getInstance().getChildList();

                // Only select the timeslots, which are for our children
                for (Child child : myChildren) {
                    if (child.id == timeslot.ChildId)
                        myTimeSlots.add(timeslot);
                }
            }
        }

        return myTimeSlots;
    }
}
