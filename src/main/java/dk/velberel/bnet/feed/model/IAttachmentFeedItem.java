package dk.velberel.bnet.feed.model;

/**
 * A feed entry that carries files: pictures and videos among them show in its gallery, the rest download.
 */
public interface IAttachmentFeedItem {

    FeedAttachment[] getAttachments();
}
