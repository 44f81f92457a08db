package dk.velberel.bnet.newgallery;

import dk.velberel.bnet.feed.model.MediaItem;

/**
 * A named album of a child's pictures and videos.
 */
public class AlbumItem {

    public String Title;

    public MediaItem[] MediaItems;
}
