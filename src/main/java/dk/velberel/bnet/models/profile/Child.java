/*
 * Represents one child of the profile as read by Gson, with name helpers, feature flags, beacon
 * lookup and an observable status. The status is built lazily from the state string on the first
 * getStatus call and replaced by setStatus, which then notifies each registered
 * ChildStatusChangeListener in order of registration. Feature flags come from the
 * appConfigurationSettings map, whose string values are parsed as booleans.
 */
package dk.velberel.bnet.models.profile;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.models.Status;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Child implements Serializable {

    /**
     * With no SerializedName, Gson uses the field name itself as the JSON key, as for Type below.
     */
    public int InstitutionId;
    public ChildType Type;
    /**
     * Maps config keys to string values, read only by hasFeature.
     */
    @SerializedName("AppConfigurationSettings")
    private Map<String, String> appConfigurationSettings;

    public interface ChildStatusChangeListener {

        void onStatusChanged(Child child, Status status);

    }

    @SerializedName("Id")
    public int id;

    @SerializedName("Name")
    public String name;

    @SerializedName("DisplayName")
    public String displayName;

    @SerializedName("Institution")
    public Institution institution;

    @SerializedName("Gender")
    public String gender;

    @SerializedName("State")
    public String state;

    @SerializedName("Age")
    public int age;

    @SerializedName("IsArchived")
    public boolean isArchived;

    @SerializedName("ProfileImageUrl")
    public String profileImageUrl;

    private Status status;

    /**
     * Stays null until the first listener is added.
     */
    private List<ChildStatusChangeListener> listeners;

    public enum ChildType {
        Child, Youth
    }

    /**
     * Returns the first check-in region whose Uuid equals the given one, or null when there is no
     * institution, no region list or no match.
     */
    public BeaconModel getBeaconFromUuid(UUID uuid) {
        if (institution != null) {
            if (institution.checkinBeaconRegions != null) {
                for (BeaconModel checkinBeaconRegion : institution.checkinBeaconRegions) {
                    if (checkinBeaconRegion.Uuid.equals(uuid)) {
                        return checkinBeaconRegion;
                    }
                }
            }
        }
        return null;
    }

    public String getDisplayName() {
        // Prefers a non-empty display name, then a non-empty name, and otherwise gives an empty
        // string, never null.
        if (displayName != null && !displayName.isEmpty()) {
            return displayName;
        } else if (name != null && !name.isEmpty()) {
            return name;
        }
        return "";
    }

    public String getFirstName() {
        if (name != null && name.length() != 0) {
            // Splits on single spaces and keeps the first token, so "Anna Marie Jensen" gives
            // "Anna".
            return name.split(" ")[0];
        }
        return "";
    }

    public String getInitials() {
        if (name == null) {
            return "";
        }
        // The trimmed name is written back into the name field, so this call changes the child.
        name = name.trim();

        if (name.equals("")) {
            return "";
        }

        // "anna marie jensen" becomes ANNA, MARIE, JENSEN and gives "AJ", taking the first and
        // last tokens, while "anna" gives "A".
        String[] parts = name.toUpperCase().split(" ");
        String init;
        switch (parts.length) {
            case 0:
//                invalid name 
                init = "";
                break;
            case 1:
//                one name
                init = parts[0].substring(0, 1);
                break;
            default:
//                a last name exists. so use the first letter from the first and last names
                init = parts[0].substring(0, 1) + parts[parts.length - 1].substring(0, 1);
        }

        return init;
    }

    public Status getStatus() {
        // Built once from state on first call; later calls return the same object even if state
        // changes, until setStatus replaces it.
        if (status == null) {
            status = new Status();
            status.status = state;
        }

        return status;
    }

	/**
	 * Use {@link CustomerFeatureType} to search for features.
	 */
	public boolean hasFeature(final String featureId) {
		// Gives false when the map, the key or its value is missing or empty; otherwise
		// Boolean.parseBoolean is true only for "true" in any case, so "1" gives false.
		Boolean hasFeature = false;

		if (appConfigurationSettings != null) {
			String featureValue = appConfigurationSettings.get(featureId);
			if (!TextUtils.isEmpty(featureValue)) {
				hasFeature = Boolean.parseBoolean(featureValue);
			}
		}

		return hasFeature;
	}

    public void setStatus(Status status) {
        // The field is set before the listeners run, so a listener calling getStatus sees the new
        // status.
        this.status = status;

        if (listeners != null) {
            for (ChildStatusChangeListener listener : listeners) {
                listener.onStatusChanged(this, status);
            }
        }
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void addChildStatusChangeListener(ChildStatusChangeListener listener) {
        // The list is made on the first add, and adding the same listener twice makes it be called
        // twice.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }
}
