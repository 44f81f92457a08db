package dk.velberel.bnet.feed.model;

/**
 * A day's diary note about the child group.
 */
public class DiaryFeedItem extends FeedItem {
}
