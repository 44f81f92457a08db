package dk.velberel.bnet.feed.model;

import java.io.Serializable;

/**
 * One entry of the feed, as FeedItemFactory parses it: its kind tells which class it is.
 */
public interface IFeedItem extends Serializable {

    FeedItemType getFeedType();
}
