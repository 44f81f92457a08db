package dk.velberel.bnet.feed.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * What every feed entry holds: its type, title, text, date, pictures and the users it was sent to.
 * Subclasses declare their own "Id", so it is not declared here.
 */
public class FeedItem implements IFeedItem {

    @SerializedName("Type")
    public String type;

    @SerializedName("Title")
    public String title;

    @SerializedName("Content")
    public String content;

    /** Text a details screen adds below the content, such as the meal plan's week. */
    public String additionalContent;

    @SerializedName("PublishDate")
    public Date publishDate;

    @SerializedName("MediaItems")
    public MediaItem[] mediaItems;

    @SerializedName("RecipientUserIds")
    public int[] recipientUserIds;

    @Override
    public FeedItemType getFeedType() {
        return FeedItemFactory.getFeedItemType(type);
    }
}
