/*
 * Holds a status string read from JSON and maps it to an enum value and an icon.
 */
package dk.velberel.bnet.models;

import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.R;

public class Status {

    public enum StatusType {
        Unknown,
        CheckedIn,
        CheckedOut,
        CheckedOutTrip,
        Sleeping,
        Vacationing,
        Sick
    }

    @SerializedName("Status")
    public String status; // Use getStatusType to get StatusType

    public StatusType getStatusType() {
        // Matches exact, case-sensitive names, and any other string gives Unknown; a null status
        // throws a NullPointerException, because a String switch calls hashCode.
        switch (status) {
            case "CheckedIn": return StatusType.CheckedIn;
            case "CheckedOut": return StatusType.CheckedOut;
            case "CheckedOutTrip": return StatusType.CheckedOutTrip;
            case "Sleeping": return StatusType.Sleeping;
            case "Vacationing": return StatusType.Vacationing;
            case "Sick": return StatusType.Sick;
            default: return StatusType.Unknown;
        }
    }

    /**
     * The icon comes from the argument, not from this object's status.
     */
    public int getIcon(StatusType status) {
        switch (status) {
            case CheckedIn: return R.drawable.status_checkedin_border;
            case CheckedOut: return R.drawable.status_checkedout_border;
            case Sick: return R.drawable.sickness_icon_border;
            case Sleeping: return R.drawable.status_sleeping_border;
            case Unknown: return R.drawable.status_absent_border;
            case Vacationing: return R.drawable.status_vacation_border;
            case CheckedOutTrip: return R.drawable.status_returning_border;
        }
        return 0;
    }

    public void setStatus(StatusType status) {
        // Stores the enum name, so getStatusType maps it back, e.g. Sick becomes "Sick".
        this.status = status.toString();
    }
}
