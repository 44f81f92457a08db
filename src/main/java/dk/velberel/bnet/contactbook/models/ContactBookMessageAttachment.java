/*
 * Describes one file attached to a contact book message, with its id, file object id, name,
 * extension and sort order read from JSON by Gson. It also carries a local filePath with no JSON
 * mapping, which only the full constructor can supply.
 */
package dk.velberel.bnet.contactbook.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ContactBookMessageAttachment {

    @Expose
    @SerializedName("Id")
    private String id;
    /**
     * Primitive int, so a missing FileObjectId key leaves it 0 rather than null; sortOrder behaves
     * the same way.
     */
    @Expose
    @SerializedName("FileObjectId")
    private int fileObjectId;
    @Expose
    @SerializedName("FileName")
    private String fileName;
    @Expose
    @SerializedName("FileExtension")
    private String fileExtension;
    @Expose
    @SerializedName("SortOrder")
    private int sortOrder;

    /**
     * Unlike the fields above, this has no Expose or SerializedName annotation, and there is no
     * setter, so it keeps the constructor's value, or null after the no-argument constructor.
     */
    private String filePath;

    /**
     * No args constructor for use in serialization
     *
     */
    public ContactBookMessageAttachment() {
    }
    public ContactBookMessageAttachment( String id, int fileObjectId, String fileName, String fileExtension, int sortOrder, String filePath) {
        this.id = id;
        this.fileObjectId = fileObjectId;
        this.fileName = fileName;
        this.fileExtension = fileExtension;
        this.sortOrder = sortOrder;
        this.filePath = filePath;
    }


    public String getFileExtension() {
        return fileExtension;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileObjectId() {
        return fileObjectId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getId() {
        return id;
    }

    public int getSortOrder() {
        return sortOrder;
    }
    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileObjectId(int fileObjectId) {
        this.fileObjectId = fileObjectId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
