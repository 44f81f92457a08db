package dk.velberel.bnet.feed.model;

/**
 * The kinds of rows of a day's overview; OverviewSubTypeAdapter reads them from the feed.
 */
public enum OverviewSubType {
    Sleep,
    Meal,
    Diaper,
    Outside
}
