package dk.velberel.bnet.feed.model;

/**
 * A new album of pictures and videos; its media are the item's MediaItems.
 */
public class MediaAlbumFeedItem extends FeedItem {
}
