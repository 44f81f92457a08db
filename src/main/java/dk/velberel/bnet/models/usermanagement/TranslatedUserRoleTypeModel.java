package dk.velberel.bnet.models.usermanagement;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A role a user can be given, with its name in the user's language.
 */
public class TranslatedUserRoleTypeModel implements Serializable {
    @SerializedName("UserRoleType")
    private final String userRoleyType;
    @SerializedName("DisplayName")
    private final String displayName;

    public TranslatedUserRoleTypeModel(String userRoleyType, String displayName) {
        this.userRoleyType = userRoleyType;
        this.displayName = displayName;
    }

    public String getUserRoleyType() {
        return userRoleyType;
    }

    public String getDisplayName() {
        return displayName;
    }
}
