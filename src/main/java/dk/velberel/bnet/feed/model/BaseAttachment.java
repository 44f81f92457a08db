package dk.velberel.bnet.feed.model;

import java.io.Serializable;

/**
 * A file attached to a feed item, message or gallery: its id, stored file name and title.
 */
public class BaseAttachment implements Serializable {

    public int Id;

    public String FileName;

    public String Title;
}
