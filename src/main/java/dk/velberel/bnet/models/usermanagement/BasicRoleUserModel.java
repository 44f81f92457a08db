/*
 * Read-only model with private fields and no setters, so its values can only arrive through
 * deserialization under the keys its SerializedName annotations give.
 */
package dk.velberel.bnet.models.usermanagement;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A role user suggested for a child: who, and in which role.
 */
public class BasicRoleUserModel implements Serializable {
    @SerializedName("ParentId")
    private int parentId;
    @SerializedName("Name")
    private String name;
    @SerializedName("UserRoleTypeId")
    private int userRoleTypeId;
    /**
     * The annotation, not the field's spelling, sets the JSON key to UserRoleType.
     */
    @SerializedName("UserRoleType")
    private String userRoleyType;

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public int getUserRoleTypeId() {
        return userRoleTypeId;
    }

    public String getUserRoleyType() {
        return userRoleyType;
    }
}
