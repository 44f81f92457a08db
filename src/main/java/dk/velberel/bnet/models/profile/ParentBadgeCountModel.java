package dk.velberel.bnet.models.profile;

import java.io.Serializable;

/**
 * Unread counts of the profile, as the backend sends them with the profile.
 */
public class ParentBadgeCountModel implements Serializable {
}
