/*
 * Turns a sleep registration into a dated row whose title says whether the first recipient is
 * awake or sleeping, then uses the sleep registration divider colour.
 */
package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.ItemViewWithDateTitle;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.SleepRegistrationCalendarItem;
import dk.velberel.bnet.feed.model.overview.SleepRegistration;

public class SleepRegistrationItemView extends ItemViewWithDateTitle {
    public SleepRegistrationItemView(View view, Context context) {
        super(view, context);
    }

    @Override
    public void init(BaseCalendarItem calendarItem) {
        SleepRegistrationCalendarItem cItem = (SleepRegistrationCalendarItem) calendarItem;

        String statusMessage = "";

        // Any status other than Awake, including null, is shown as sleeping.
        if (cItem.SleepStatus == SleepRegistration.RegType.Awake) {
            // The full Name of the first recipient is used here, unlike the check-in view, which
            // trims it to the first name; the recipient list must not be empty.
            statusMessage = String.format(mContext.getString(R.string.CalendarAgendaCellChildNameIsAwake), cItem.recipients.get(0).Name);
        } else {
            statusMessage = String.format(mContext.getString(R.string.CalendarAgendaCellChildNameIsSleeping), cItem.recipients.get(0).Name);
        }

        setupView(cItem.startDate, cItem.endDate, statusMessage , cItem.recipients);

        divider.setBackgroundResource(R.color.calendar_item_sleepregistration);
    }
}
