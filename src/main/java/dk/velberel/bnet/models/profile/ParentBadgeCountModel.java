package dk.velberel.bnet.models.profile;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Unread counts of the profile, as the backend sends them with the profile.
 */
public class ParentBadgeCountModel implements Serializable {

    @SerializedName("UnreadInboxCount")
    public int unreadInboxCount;
}
