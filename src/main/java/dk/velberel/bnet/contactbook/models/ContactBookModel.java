/*
 * Holds one child's contact book thread: the child's id and name, the posts, and the views of the
 * latest comment, all read by Gson from the keys in the SerializedName annotations.
 * ViewersOfLatestMessageString has no JSON mapping and only its setter sets it.
 * clearViewsOfLatestComment empties the views list in place instead of replacing it. All lists are
 * stored and returned as the same references, without copies.
 */
package dk.velberel.bnet.contactbook.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class ContactBookModel {

    /**
     * Primitive int, so it reads 0 when the ChildObjectId key is absent.
     */
    @Expose
    @SerializedName("ChildObjectId")
    public int childObjectId;

    @Expose
    @SerializedName("ChildName")
    private String childName;

    @Expose
    @SerializedName("Posts")
    private List<ContactBookMessagePost> contactBookMessagePosts = null;

    @Expose
    @SerializedName("ViewsOfLatestComment")
    private List<ViewsOfLatestComment> viewsOfLatestComment = null;

    private String ViewersOfLatestMessageString;

    /**
     * No args constructor for use in serialization
     *
     */
    public ContactBookModel() {
        // Both lists start null, and their getters return them unchanged, so callers must allow
        // null until Gson or a setter fills them.
        contactBookMessagePosts = null;
        viewsOfLatestComment = null;
    }

    public void clearViewsOfLatestComment() {
        // The null check makes this a no-op when no list was ever set; otherwise it clears the
        // same list object, so any caller still holding it from getViewsOfLatestComment sees it
        // empty.
        if (viewsOfLatestComment != null) {
            viewsOfLatestComment.clear();
        }
    }
    /**
     *
     * @param childObjectId
     * The ChildObjectId
     * @param childName
     * The ChildName
     * @param contactBookMessagePosts
     * The Posts
     */
    public ContactBookModel(int childObjectId, String childName, List<ContactBookMessagePost> contactBookMessagePosts, List<ViewsOfLatestComment> viewsOfLatestComment) {
        this.childObjectId = childObjectId;
        this.childName = childName;
        this.contactBookMessagePosts = contactBookMessagePosts;
        this.viewsOfLatestComment = viewsOfLatestComment;
    }

    /**
     *
     * @return
     * The ChildName
     */
    public String getChildName() {
        return childName;
    }
    public int getChildObjectId() {
        return childObjectId;
    }

    /**
     *
     * @return
     * The Posts
     */
    public List<ContactBookMessagePost> getContactBookMessagePosts() {
        return contactBookMessagePosts;
    }
    public String getViewersOfLatestMessageString() {
        return ViewersOfLatestMessageString;
    }
    public List<ViewsOfLatestComment> getViewsOfLatestComment() {
        return viewsOfLatestComment;
    }

    /**
     *
     * @param childName
     * The ChildName
     */
    public void setChildName(String childName) {
        this.childName = childName;
    }
    public void setChildObjectId(int childObjectId) {
        this.childObjectId = childObjectId;
    }

    /**
     *
     * @param contactBookMessagePosts
     * The Posts
     */
    public void setContactBookMessagePosts(List<ContactBookMessagePost> contactBookMessagePosts) {
        this.contactBookMessagePosts = contactBookMessagePosts;
    }
    public void setViewersOfLatestMessageString(String viewersOfLatestMessageString) {
        ViewersOfLatestMessageString = viewersOfLatestMessageString;
    }
    public void setViewsOfLatestComment(List<ViewsOfLatestComment> viewsOfLatestComment) {
        this.viewsOfLatestComment = viewsOfLatestComment;
    }

}
