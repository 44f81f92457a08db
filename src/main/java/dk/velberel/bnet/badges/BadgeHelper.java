package dk.velberel.bnet.badges;

import dk.velberel.bnet.models.profile.ParentBadgeCountModel;
import dk.velberel.bnet.models.profile.Profile;

public class BadgeHelper {

    /**
     * One unread mail fewer, as when the user opens one.
     */
    public static void removeBadgeCountFromInbox() {
        ParentBadgeCountModel counts = Profile.getInstance().getBadgeCounts();
        if (counts != null && counts.unreadInboxCount > 0) {
            counts.unreadInboxCount--;
        }
    }
}
