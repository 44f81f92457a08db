/*
 * Holds the signed-in parent's profile as read by Gson: identity, terms-of-use state, children,
 * NemPlads children, messenger threads, badge counts and feature settings. One shared instance
 * lives in a static field, created empty on demand by getInstance or replaced by setSelf, and
 * doesChildHasAccess reads through it. Feature checks parse string values either from the
 * profile's own settings map in customerFeature or from each child's map through Child.hasFeature.
 * Child lookups go through getChildList, which replaces a null list with an empty one.
 */
package dk.velberel.bnet.models.profile;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.contactbook.models.ContactBookChildItem;
import dk.velberel.bnet.models.nemplads.NemPladsChild;
import dk.velberel.bnet.utils.ConfigUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Profile implements Serializable {

    /**
     * The shared profile, set by setSelf or created empty by getInstance.
     */
    private static Profile self;

    /**
     * Has no SerializedName and starts as false on a new Profile.
     */
    public boolean hasShownLocationSetupDialog = false;

    @SerializedName("Id")
    public int id;
    @SerializedName("Name")
    public String name;

    @SerializedName("DisplayName")
    public String displayName;

    @SerializedName("ProfileImageUrl")
    public String profileImageUrl;
    @SerializedName("Children")
    public List<Child> childList;
    @SerializedName("ConditionsOfUseText")
    public String termsOfServiceText;
    @SerializedName("ConditionsOfUseId")
    public String termsOfServiceId;
    @SerializedName("ConditionsOfUseAcceptedStatus")
    public boolean conditionsOfUseAcceptedStatus;

    public String Username;
    @SerializedName("ChildrenNemPlads")
    public List<NemPladsChild> nemPladsChildList;

	@SerializedName("AppConfigurationSettings")
	public Map<String, String> appConfigurationSettings;

	@SerializedName("BadgeCounts")
	public ParentBadgeCountModel badgeCounts;

    @SerializedName("MessengerThreads")
    public List<ContactBookChildItem> messengerThreads;

    /**
     * Creates an empty Profile on the first call when setSelf has not set one, then keeps
     * returning that same object.
     */
    public static Profile getInstance() {
        if (Profile.self == null) {
            Profile.self = new Profile();
        }
        return Profile.self;
    }

    /**
     * Linear search for the first thread with an equal threadId; null when the list is null or
     * nothing matches.
     */
    public ContactBookChildItem getMessengerThred(String threadId) {
        if (messengerThreads != null) {
            for (ContactBookChildItem messengerThreadItem : messengerThreads) {
                if (messengerThreadItem.threadId.equals(threadId)) {
                    return messengerThreadItem;
                }
            }
        }
        return null;
    }

	/**
	 * Joins every child's beacon regions in child order. A region listed under two children
	 * appears twice; a child without an institution or regions adds none.
	 */
	public List<BeaconModel> getAllBeacons() {
		ArrayList<BeaconModel> beaconModels = new ArrayList<>();
		if (childList != null) {
			for (Child child : childList) {
				if (child.institution != null && child.institution.checkinBeaconRegions != null) {
					beaconModels.addAll(child.institution.checkinBeaconRegions);
				}
			}
		}
		return beaconModels;
	}

	/**
	 * Results follow the order of the child list, not of ids, and contains drops repeats, so ids
	 * {3, 1, 3} over children 1, 2, 3 give children 1 and 3.
	 */
	public List<Child> getChildListById(int [] ids){
        List<Child> childLists = new ArrayList<>();
        for (Child child: getChildList()) {
            for (int id: ids) {
                if(id == child.id && !childLists.contains(child)){
                    childLists.add(child);
                }
            }
        }
        return childLists;
    }

    public Child getChildById(int id) {
        // The scan holds this profile's lock and returns the first child with the id, or null
        // after the lock is released.
        synchronized (this) {
            for (Child child : getChildList()) {
                if (child.id == id) {
                    return child;
                }
            }
        }
        return null;
    }

    public String getDisplayName() {
        // Same rule as Child.getDisplayName: display name, then name, then an empty string.
        if (displayName != null && !displayName.isEmpty()) {
            return displayName;
        } else if (name != null && !name.isEmpty()) {
            return name;
        }
        return "";
    }

    public String getInitials() {
        if (name == null) {
            return "";
        }
        // Trims into a local copy, so unlike Child.getInitials the name field is left unchanged;
        // "jens hansen" gives "JH".
        String trimmedName = name.trim();
        if (trimmedName.isEmpty()) {
            return "";
        }
        String[] parts = trimmedName.toUpperCase().split(" ");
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

    @Override
    public String toString() {
        // Leaves out hasShownLocationSetupDialog and messengerThreads.
        return "Profile{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", displayName='" + displayName + '\'' +
                ", profileImageUrl='" + profileImageUrl + '\'' +
                ", childList=" + childList +
                ", termsOfServiceText='" + termsOfServiceText + '\'' +
                ", termsOfServiceId='" + termsOfServiceId + '\'' +
                ", conditionsOfUseAcceptedStatus=" + conditionsOfUseAcceptedStatus +
                ", Username='" + Username + '\'' +
                ", nemPladsChildList=" + nemPladsChildList +
				", appConfigurationSettings=" + appConfigurationSettings +
				", badgeCounts=" + badgeCounts +
				'}';
    }

	public boolean customerFeature(final ConfigUtils.CustomerFeatureType customerFeatureType) {
		// Same parsing as Child.hasFeature, but on the profile's own map with the key from
		// customerFeatureType.getConfigKey().
		Boolean hasFeature = false;

		if (appConfigurationSettings != null) {
			String featureValue = appConfigurationSettings.get(customerFeatureType.getConfigKey());
			if (!TextUtils.isEmpty(featureValue)) {
				hasFeature = Boolean.parseBoolean(featureValue);
			}
		}

		return hasFeature;
	}

	/**
	 * A null list is replaced by a stored empty list and returned even when excludeArchived is
	 * true; the filtered result is a new list, so changing it does not touch childList.
	 */
	public List<Child> getChildList(boolean excludeArchived) {
		if (childList == null) {
			childList = new ArrayList<>();
		} else if(excludeArchived) {
			List<Child> children = new ArrayList<>();

			for (Child child : childList) {
				if(!child.isArchived){
					children.add(child);
				}
			}

			return children;
		}

		return childList;
	}

    public List<Child> getChildList() {
        // Never returns null, and the list returned is the stored one, so changes to it change the
        // profile.
        if (childList == null) {
            childList = new ArrayList<>();
        }

        return childList;
    }

	public static void setSelf(Profile self) {
		// Replaces the shared instance; passing null makes the next getInstance create a new empty
		// profile.
		Profile.self = self;
	}

	/**
	 * Only each child's own settings decide here; the profile's map is not consulted.
	 */
	public List<Child> getAllChildrenWithAccess(final ConfigUtils.CustomerFeatureType customerFeatureType) {
		List<Child> children = new ArrayList<>();

		if (childList != null) {
			for (Child child : childList) {
				if (child.hasFeature(customerFeatureType.getConfigKey())) {
					children.add(child);
				}
			}
		}

		return children;
	}

	public boolean doesAnyChildHasAccess(final ConfigUtils.CustomerFeatureType customerFeatureType) {
		// True when at least one child's settings enable the feature; a null or empty child list
		// gives false.
		Boolean hasFeature = false;

		if (childList != null) {
			for (Child child : childList) {
				if(child.hasFeature(customerFeatureType.getConfigKey())){
					hasFeature = true;
				}
			}
		}

		return hasFeature;
	}

	/**
	 * Looks the child up on the shared instance from getInstance or setSelf, not on this object.
	 * A child the profile does not hold has no access.
	 */
	public boolean doesChildHasAccess(int childId, final ConfigUtils.CustomerFeatureType customerFeatureType) {
		Child childById = self.getChildById(childId);
		return childById != null && childById.hasFeature(customerFeatureType.getConfigKey());
	}

	public ParentBadgeCountModel getBadgeCounts() {
		return badgeCounts;
	}

	public void setBadgeCounts(ParentBadgeCountModel badgeCounts) {
		this.badgeCounts = badgeCounts;
	}
}
