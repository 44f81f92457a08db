package dk.velberel.bnet.models.usermanagement;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user with a role towards the parent's children, such as a family member.
 */
public class RoleUserModel implements Serializable {
    @SerializedName("ObjectId")
    private long objectId;
    @SerializedName("Name")
    private String name;
    @SerializedName("ProfileImageUrl")
    private String profileImageUrl;
    @SerializedName("RoleType")
    private String roleType;

    public long getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getRoleType() {
        return roleType;
    }
}
