package dk.velberel.bnet.contactbook.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.reuseable.GenericMedia;

/**
 * Gson model for one person who has read the latest post of a contact book thread.
 */
public class ViewsOfLatestComment {

    @Expose
    @SerializedName("UserName")
    private String userName;

    @Expose
    @SerializedName("Portrait")
    public GenericMedia portrait;

    public String getUserName() {
        return userName;
    }
}
