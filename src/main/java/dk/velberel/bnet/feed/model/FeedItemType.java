package dk.velberel.bnet.feed.model;

/**
 * The kinds of feed entries, named as the feed's "Type" field names them; stickies are cards of their own.
 */
public enum FeedItemType {
    Activity,
    News,
    Diary,
    MealPlan,
    MediaAlbum,
    Conference,
    Overview,
    Sticky
}
