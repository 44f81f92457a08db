/*
 * Describes one media attachment, with its Gson-mapped type, URLs, description, file size and
 * upload date. It also carries local and selected flags that are not tied to JSON keys. FileName
 * and Title are inherited fields that are read and written here directly.
 */
package dk.velberel.bnet.feed.model;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class MediaItem extends BaseAttachment {

    private boolean isLocal = false;

    /**
     * When FileName is null, every call makes a new random UUID name ending in .jpg. Two calls
     * then return different names unless setFileName has stored one.
     */
    public String getFileName() {
        return FileName == null ? UUID.randomUUID().toString() + ".jpg" : FileName;
    }


    private boolean selected = false;

    public MediaType getType() {
        return type;
    }

    @SerializedName(value = "Type")
    public MediaType type;

    @SerializedName(value = "ImageUrl")
    public String imageUrl;
    @SerializedName(value = "ThumbnailUrl")
    public String thumbnailUrl;

    @SerializedName(value = "Description")
    public String description;

    @SerializedName(value = "FileSize")
    public long fileSize;

    @SerializedName(value = "UploadDate")
    public Date uploadDate;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getDescription() {
        return description;
    }

    public long getFileSize() {
        return fileSize;
    }

    public Date getUploadDate() {
        return uploadDate;
    }

    public void setType(MediaType type) {
        this.type = type;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setUploadDate(Date uploadDate) {
        this.uploadDate = uploadDate;
    }


    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Prefixes Title with the upload date as day-month-year, e.g. an upload on 4 May 2020 with
     * title "Trip" gives "04-05-2020_Trip". Without an upload date, today's date is used, and a
     * null Title shows up as "null".
     */
    public String getTitleWithPrefix() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        if (getUploadDate() != null) {
            return formatter.format(getUploadDate()) + "_" + Title;
        } else {
            return formatter.format(new Date()) + "_" + Title;
        }
    }


    public String getTitle() {
        return Title;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public boolean isSelected() {
        return selected;
    }

    public enum MediaType {
        Image,
        Video,
        Audio,
        PhotoSound,
        Unknown
    }

    public enum Size {
        THUMBNAIL,
        FULL
    }
}
