/*
 * Holds a role user in both directions: the constructor fills the fields a form collects to create
 * one, while objectId and name only get values when Gson reads them from JSON. So on a freshly
 * built instance getObjectId returns 0 and getName returns null. Only objectId, name,
 * profileImageUrl and roleType have getters; the other fields leave the object only when it is
 * serialized, under the keys their annotations give.
 */
package dk.velberel.bnet.models.usermanagement;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * A user with a role towards the parent's children, such as a family member.
 */
public class RoleUserModel implements Serializable {
    /**
     * A long, unlike the int ids used in the other models here.
     */
    @SerializedName("ObjectId")
    private long objectId;
    @SerializedName("Name")
    private String name;
    @SerializedName("ProfileImageUrl")
    private String profileImageUrl;
    @SerializedName("RoleType")
    private String roleType;
    @SerializedName("UserRoleTypeId")
    private int userRoleTypeId;
    @SerializedName("FirstName")
    private String firstName;
    @SerializedName("LastName")
    private String lastName;
    @SerializedName("Email")
    private String email;
    @SerializedName("Phone")
    private String phone;
    @SerializedName("BirthDay")
    private Date birthDay;
    @SerializedName("Gender")
    private Gender gender;
    @SerializedName("LoginCredentials")
    private RoleUserLoginCredentialsModel loginCredentials;

    /**
     * A new role user, as the form builds it.
     */
    public RoleUserModel(int userRoleTypeId, String firstName, String lastName, String profileImageUrl, String email,
                         String phone, Date birthDay, Gender gender, String roleType,
                         RoleUserLoginCredentialsModel loginCredentials) {
        // Every argument is stored as given; nothing is checked or trimmed.
        this.userRoleTypeId = userRoleTypeId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.profileImageUrl = profileImageUrl;
        this.email = email;
        this.phone = phone;
        this.birthDay = birthDay;
        this.gender = gender;
        this.roleType = roleType;
        this.loginCredentials = loginCredentials;
    }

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
