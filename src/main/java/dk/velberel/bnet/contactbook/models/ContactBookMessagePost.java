/*
 * Holds one contact book message post: the text, publisher details, publish date, attachments and
 * portrait that Gson reads, plus client-side fields with no JSON mapping. publishDateString,
 * translated, isLastMessage and the bitmap list are set outside parsing. The bitmap list is
 * transient and is created on first access. Lists given to the setters are stored as they are,
 * without copying or sorting.
 */
package dk.velberel.bnet.contactbook.models;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.models.translation.Translated;
import dk.velberel.bnet.reuseable.GenericMedia;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unused")
public class ContactBookMessagePost {

    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("PublisherName")
    private String publisherName;
    @Expose
    @SerializedName("PublishedById")
    private Integer publishedById;
    /**
     * publishDateString is not derived from this Date anywhere in this class; it holds only what
     * its setter was given.
     */
    @Expose
    @SerializedName("PublishDate")
    private Date publishDateTime;
    private String publishDateString;
    @Expose
    @SerializedName("PublisherIsEmployee")
    private Boolean publisherIsEmployee;
    /**
     * Stays null until Gson or setAttachments supplies a list, and getAttachments returns it as
     * is, so callers must allow null.
     */
    @Expose
    @SerializedName("Attachments")
    private List<ContactBookMessageAttachment> contactBookMessageAttachment = null;

    @Expose
    @SerializedName("Portrait")
    public GenericMedia portrait;
    /**
     * Public, without Expose or accessors; it is read and written directly on the object.
     */
    public Translated translated;

    /**
     * transient makes Gson and Java serialization skip this list, so after parsing it is null
     * until first accessed.
     */
    private transient List<Bitmap> customBitmapList;
    /**
     * No args constructor for use in serialization
     *
     */
    public ContactBookMessagePost() {
        // Empty constructor
    }

    /**
     *
     * @return
     * The custom bitmaps, created empty on first access
     */
    public List<Bitmap> getCustomBitmapList() {
        // Lazy creation means this getter never returns null, even after
        // setCustomBitmapList(null); later calls return the same list until it is replaced.
        if (customBitmapList == null)
            customBitmapList = new ArrayList<>();
        return customBitmapList;
    }

    /**
     *
     * @return
     * The attachments
     */
    public List<ContactBookMessageAttachment> getAttachments() {
        return contactBookMessageAttachment;
    }

    /**
     *
     * @return
     * The Message
     */
    public String getMessage() {
        return message;
    }

    public String getPublishDateString() {
        return publishDateString;
    }

    /**
     *
     * @return
     * The PublishDate
     */
    public Date getPublishDateTime() {
        return publishDateTime;
    }

    /**
     *
     * @return
     * The PublishedById
     */
    public Integer getPublishedById() {
        return publishedById;
    }

    /**
     *
     * @return
     * The PublisherIsEmployee
     */
    public Boolean getPublisherIsEmployee() {
        return publisherIsEmployee;
    }

    /**
     *
     * @return
     * The PublisherName
     */
    public String getPublisherName() {
        return publisherName;
    }

    /**
     *
     * @param contactBookMessageAttachment
     * The attachments
     */
    public void setAttachments(List<ContactBookMessageAttachment> contactBookMessageAttachment) {
        this.contactBookMessageAttachment = contactBookMessageAttachment;
    }

    public void setCustomBitmapList(List<Bitmap> customBitmapList) {
        this.customBitmapList = customBitmapList;
    }

    /**
     *
     * @param message
     * The Message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void setPublishDateString(String publishDateString) {
        this.publishDateString = publishDateString;
    }

    /**
     *
     * @param publishDateTime
     * The PublishDate
     */
    public void setPublishDateTime(Date publishDateTime) {
        this.publishDateTime = publishDateTime;
    }

    /**
     *
     * @param publishedById
     * The PublishedById
     */
    public void setPublishedById(Integer publishedById) {
        this.publishedById = publishedById;
    }

    /**
     *
     * @param publisherIsEmployee
     * The PublisherIsEmployee
     */
    public void setPublisherIsEmployee(Boolean publisherIsEmployee) {
        this.publisherIsEmployee = publisherIsEmployee;
    }

    /**
     *
     * @param publisherName
     * The PublisherName
     */
    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    /**
     * Client-side flag with no JSON mapping; it starts false for each new post and changes only by
     * direct assignment.
     */
    public boolean isLastMessage = false;
}
