package dk.velberel.bnet.feed.model;

import com.google.gson.annotations.SerializedName;

/**
 * An activity parents may sign up for: its parts (sub-activities), the replies so far and the spots left.
 */
public class ActivityFeedItem extends FeedItem {

    @SerializedName("SubActivities")
    public ActivityFeedItem[] subActivities;

    public int Replies;

    @SerializedName("ParticipantSpotsLeft")
    public int participantSpotsLeft;
}
