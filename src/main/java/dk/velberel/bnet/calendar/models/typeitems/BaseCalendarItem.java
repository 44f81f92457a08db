package dk.velberel.bnet.calendar.models.typeitems;

import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.calendar.models.CalendarRecipient;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One entry of the calendar's agenda; the backend's "Type" names its subclass.
 */
public class BaseCalendarItem implements Serializable {
    @SerializedName("StartDate")
    public Date startDate;
    @SerializedName("EndDate")
    public Date endDate;
    @SerializedName("Recipients")
    public List<CalendarRecipient> recipients;
}
