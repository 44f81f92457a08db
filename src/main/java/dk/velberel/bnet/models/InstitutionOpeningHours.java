package dk.velberel.bnet.models;

import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.area.attendance.old.models.PickupOpeningDays;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

/**
 * An institution's opening days, Monday first, as the schedule gives them.
 */
public class InstitutionOpeningHours implements Serializable {

    @SerializedName("OpeningDays")
    public List<PickupOpeningDays> OpeningDays;

    /**
     * The hours of a Calendar day of the week, or null on a day the institution is closed.
     */
    public PickupOpeningDays getBusinessHours(int dayOfWeek) {
        int mondayFirst = (dayOfWeek + 7 - Calendar.MONDAY) % 7;
        return OpeningDays == null || mondayFirst >= OpeningDays.size() ? null : OpeningDays.get(mondayFirst);
    }
}
