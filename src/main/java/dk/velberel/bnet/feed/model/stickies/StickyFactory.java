/*
 * Reads the sticky's "StickyType" with its own Gson, then parses the whole element again as the
 * card class matching that type. Because of that Gson's date format, date fields must be
 * year-month-day, a literal T, then hours:minutes:seconds, with no zone or fraction.
 */
package dk.velberel.bnet.feed.model.stickies;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

/**
 * Picks a sticky card's class from its "StickyType". Kinds with no card class here (UnreadMail,
 * ContactBook, VoucherExpiration) and unknown kinds give null.
 */
public class StickyFactory {

    /**
     * A date in any other form makes parsing fail rather than give a null field.
     */
    private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

    public static StickyFeedItem getSticky(JsonElement stickyElement) {
        // getAsJsonObject throws if the element isn't an object. A missing StickyType key, or a
        // name the enum lacks, gives null.
        StickyFeedItem.StickyType type = gson.fromJson(stickyElement.getAsJsonObject().get("StickyType"), StickyFeedItem.StickyType.class);
        // A switch on null would throw, so this case returns first.
        if (type == null) {
            return null;
        }
        switch (type) {
            case IncompleteIndexCard:
                return gson.fromJson(stickyElement, StickyIncompleteIndexCard.class);
            case CareRequirementRsvp:
                return gson.fromJson(stickyElement, StickyCareRequirementRsvp.class);
            case Survey:
                return gson.fromJson(stickyElement, StickySurvey.class);
            case ContractToSign:
                return gson.fromJson(stickyElement, StickyContractSigning.class);
            case CovidTestReminder:
                return gson.fromJson(stickyElement, MedicalResultCovid19.class);
            case ParentSurvey:
                return gson.fromJson(stickyElement, StickyParentSurvey.class);
            default:
                return null;
        }
    }
}
