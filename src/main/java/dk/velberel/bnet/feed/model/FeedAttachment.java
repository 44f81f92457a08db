package dk.velberel.bnet.feed.model;

/**
 * A file attached to a feed item or form.
 */
public class FeedAttachment extends BaseAttachment {
}
