package dk.velberel.bnet.feed.model;

import com.google.gson.annotations.SerializedName;

/**
 * A child's day at a glance: one row per thing registered (slept, ate, ...).
 */
public class OverviewFeedItem extends FeedItem {

    @SerializedName("Items")
    public OverviewSubType[] items;

    @SerializedName("DisplayName")
    public String displayName;

    public OverviewSubType[] getItems() {
        return items;
    }

    public String getDisplayName() {
        return displayName;
    }
}
