package dk.velberel.bnet.models;

import dk.velberel.bnet.feed.model.BaseAttachment;

import java.io.Serializable;
import java.util.Date;

/**
 * One mail in a mailbox folder (MailFolder: 0 inbox, 1 sent, 3 deleted, 4 archived), with its
 * attached files.
 */
public class PostMessage implements Serializable {
    public int MailId;
    public int MailFolder;
    public boolean MailOpened;
    public Date TimeStamp;
    public String FromName;
    public String ToName;
    public String Subject;
    public String Body;
    public int AttachmentCount;
    public BaseAttachment[] Attachments;
}
