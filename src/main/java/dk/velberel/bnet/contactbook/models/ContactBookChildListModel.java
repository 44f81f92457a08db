/*
 * Pairs the contact book's list of child entries with the SelectedChild integer, both filled by
 * Gson from the SelectedChild and Children keys or set through the constructor and setters.
 */
package dk.velberel.bnet.contactbook.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class ContactBookChildListModel {

    @Expose
    @SerializedName("SelectedChild")
    private Integer selectedChild;

    @Expose
    @SerializedName("Children")
    private List<ContactBookChildItem> contactBookChildItems = null;

    /**
     * No args constructor for use in serialization
     *
     */
    public ContactBookChildListModel() {
        // The list stays null until Gson or a setter supplies one, so getContactBookChildItems can
        // return null and callers must check before iterating.
        contactBookChildItems = null;
    }

    /**
     *
     * @param selectedChild
     * The SelectedChild
     */
    public ContactBookChildListModel(Integer selectedChild, List<ContactBookChildItem> contactBookChildItems) {
        this.selectedChild = selectedChild;
        this.contactBookChildItems = contactBookChildItems;

    }

    /**
     *
     * @return
     * The contactBookChildItems
     */
    public List<ContactBookChildItem> getContactBookChildItems() {
        // Returns the held list itself, not a copy, so changes the caller makes to it show up in
        // this model.
        return contactBookChildItems;
    }

    /**
     * 
     * @return
     * The SelectedChild
     */
    public Integer getSelectedChild() {
        return selectedChild;
    }

    /**
     * 
     * @param children
     * The Children
     */
    public void setContactBookChildItems(List<ContactBookChildItem> children) {
        this.contactBookChildItems = children;
    }

    /**
     * 
     * @param selectedChild
     * The SelectedChild
     */
    public void setSelectedChild(Integer selectedChild) {
        this.selectedChild = selectedChild;
    }

}
