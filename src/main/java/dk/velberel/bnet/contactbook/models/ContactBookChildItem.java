/*
 * Holds one contact book child entry that Gson fills from the JSON keys given in the
 * SerializedName annotations, and derives display values from it. getName resolves the title text
 * against an Android Context, and getPortraitUrl builds an image URL from the Portrait media
 * through UrlHandler. Neither getter reads the stored name or portraitUrl strings that their
 * setters write. siteId, threadId, subtitle and excludedFromGroup are public and are read and
 * written directly.
 */
package dk.velberel.bnet.contactbook.models;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.api.UrlHandler;
import dk.velberel.bnet.reuseable.GenericMedia;
import dk.velberel.bnet.reuseable.GenericText;

import java.util.Date;
import java.util.HashMap;

@SuppressWarnings("unused")
public class ContactBookChildItem {

    /**
     * Expose only takes effect when the Gson instance is built to exclude fields without it; the
     * JSON key is the SerializedName value, not the field name.
     */
    @Expose
    @SerializedName("ObjectId")
    private Integer objectId;

    @Expose
    @SerializedName("Name")
    private String name;

    @Expose
    @SerializedName("PortraitUrl")
    private String portraitUrl;

    /**
     * getPortraitUrl reads this media's id and source, so it must be non-null before that call.
     */
    @Expose
    @SerializedName("Portrait")
    private GenericMedia media;

    @Expose
    @SerializedName("HasUnreadMessage")
    private Boolean hasUnreadMessage;

    @Expose
    @SerializedName("LastMessage")
    private String lastMessage;

    @Expose
    @SerializedName("LastMessageDate")
    private Date lastMessageDate;

    @Expose
    @SerializedName("InstitutionId")
    public String siteId;

    @Expose
    @SerializedName("ChatId")
    public String threadId;

    @Expose
    @SerializedName("Subtitle")
    public GenericText subtitle;

    @Expose
    @SerializedName("Title")
    private GenericText title;

    @Expose
    @SerializedName("ExcludedFromGroup")
    public Boolean excludedFromGroup;

    /**
     * Gson can use this no-argument constructor and then set the fields from JSON.
     */
    public ContactBookChildItem() {
        // Empty constructor
    }

    /**
     * @param objectId The ObjectId
     * @param name The name
     * @param portraitUrl The portraitUrl
     * @param hasUnreadMessage The HasUnreadMessage
     * @param lastMessage The LastMessage
     * @param lastMessageDate The LastMessageDate
     */
   public ContactBookChildItem(Integer objectId, String name, String portraitUrl, Boolean hasUnreadMessage, String lastMessage, Date lastMessageDate, String siteId, String threadId, GenericText title, GenericMedia media) {
        // subtitle and excludedFromGroup are not parameters, so an object built here keeps them
        // null until they are assigned directly.
        super();
        this.objectId = objectId;
        this.name = name;
        this.portraitUrl = portraitUrl;
        this.hasUnreadMessage = hasUnreadMessage;
        this.lastMessage = lastMessage;
        this.lastMessageDate = lastMessageDate;
        this.siteId = siteId;
        this.threadId = threadId;
        this.title = title;
        this.media = media;
    }
    /**
     * @return The HasUnreadMessage
     */
    public Boolean getHasUnreadMessage() {
        return hasUnreadMessage;
    }

    /**
     * @return The LastMessage
     */
    public String getLastMessage() {
        return lastMessage;
    }

    /**
     * @return The LastMessageDate
     */
    public Date getLastMessageDate() {
        return lastMessageDate;
    }

    /**
     * @return The name
     */
    public String getName(Context context) {
        // The name field and any value given to setName are ignored; the text comes from title,
        // which must be non-null or this throws a NullPointerException.
        return title.getText(context);
    }
    public String getPortraitUrl() {
        // Puts the media id under ObjectId and the media source under NemBornMediaType, and
        // MEDIA_IMAGE_URL then formats its URL from this map; a null media throws a
        // NullPointerException.
        HashMap<UrlHandler.FormatTypes, String> imageMap = UrlHandler.getPlaceholderMap();
        imageMap.put(UrlHandler.FormatTypes.ObjectId, media.getMediaId());
        imageMap.put(UrlHandler.FormatTypes.NemBornMediaType, media.getMediaSource());
        return UrlHandler.RequestPath.MEDIA_IMAGE_URL.getFormattedUrl(imageMap);
    }
    /**
     * @return The objectId
     */
    public Integer getObjectId() {
        return objectId;
    }

    /**
     * @param hasUnreadMessage The HasUnreadMessage
     */
    public void setHasUnreadMessage(Boolean hasUnreadMessage) {
        this.hasUnreadMessage = hasUnreadMessage;
    }

    /**
     * @param lastMessage The LastMessage
     */
    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * @param lastMessageDate The LastMessageDate
     */
    public void setLastMessageDate(Date lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param objectId The ObjectId
     */
    public void setObjectId(Integer objectId) {
        this.objectId = objectId;
    }

    /**
     * @param portraitUrl The portraitUrl
     */
    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }


}
