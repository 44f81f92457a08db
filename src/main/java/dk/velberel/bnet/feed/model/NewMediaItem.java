package dk.velberel.bnet.feed.model;

/**
 * One picture or video of a child's gallery as the backend lists it. MediaType 0 is an image.
 */
public class NewMediaItem {

    public long Id;

    public int MediaType;

    public String PhotoDescription;

    public String FileName;
}
