package dk.velberel.bnet.models;

import dk.velberel.bnet.models.profile.Child;

import java.io.Serializable;

/**
 * A person as a row of a user list: id, name and picture, with the institution they belong to.
 */
public class UserObjectModel<T> implements Serializable {

    private final int userObjectId;
    private final String name;
    private final String profileImageUrl;
    private int institutionObjectId;

    public UserObjectModel(int userObjectId, String name, String profileImageUrl) {
        this.userObjectId = userObjectId;
        this.name = name;
        this.profileImageUrl = profileImageUrl;
    }

    /**
     * The child as a row: its id, display name, picture and institution.
     */
    public UserObjectModel(Child child) {
        this(child.id, child.getDisplayName(), child.profileImageUrl);
        this.institutionObjectId = child.InstitutionId;
    }

    public int getUserObjectId() {
        return userObjectId;
    }

    public String getName() {
        return name;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public int getInstitutionObjectId() {
        return institutionObjectId;
    }

    public void setInstitutionObjectId(int institutionObjectId) {
        this.institutionObjectId = institutionObjectId;
    }
}
