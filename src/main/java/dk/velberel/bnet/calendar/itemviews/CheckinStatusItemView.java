/*
 * Turns a check-in status entry into a dated row whose title is a localized sentence naming the
 * first recipient by first name and, for bus events, also naming the bus. The status picks one of
 * five format strings. The resulting sentence, the dates and the recipients go to the inherited
 * setupView, then the divider gets the check-in colour.
 */
package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.ItemViewWithDateTitle;
import dk.velberel.bnet.calendar.models.CheckInStatusType;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.CheckInCalendarItem;
import dk.velberel.bnet.utils.NBToolbox.StringUtil;

public class CheckinStatusItemView extends ItemViewWithDateTitle {
    public CheckinStatusItemView(View view, Context context) {
        super(view, context);
    }

    @Override
    public void init(BaseCalendarItem calendarItem) {
        CheckInCalendarItem cItem = (CheckInCalendarItem) calendarItem;

        // With an empty recipient list the name stays blank, so the format strings still receive
        // an argument and produce a sentence without a name.
        String childName = "";
        if (cItem.recipients.size() > 0) {
            childName = StringUtil.getFirstName(cItem.recipients.get(0).Name);
        }

        String statusMessage = "";
        if (cItem.Status == CheckInStatusType.CheckedIn) {
            statusMessage = String.format(mContext.getString(R.string.CalendarAgendaCellChildNameCheckedIn), childName);
        } else if (cItem.Status == CheckInStatusType.CheckedOut) {
            statusMessage = String.format(mContext.getString(R.string.CalendarAgendaCellChildNameCheckedOut), childName);
        } else if (cItem.Status == CheckInStatusType.BusCheckIn) {
            statusMessage = String.format(mContext.getString(R.string.CalendarAgendaCellChildNameOnBus), childName, cItem.BusName);
        } else if (cItem.Status == CheckInStatusType.BusCheckOut) {
            statusMessage = String.format(mContext.getString(R.string.CalendarAgendaCellChildNameOffBus), childName, cItem.BusName);
        } else {
            statusMessage = String.format(mContext.getString(R.string.CalendarAgendaCellChildNameOnTrip), childName);
        }


        setupView(cItem.startDate, cItem.endDate, statusMessage, cItem.recipients);

        divider.setBackgroundResource(R.color.calendar_item_checkin_status);
    }
}
