/*
 * Binds an activity calendar entry into a row showing its start and end dates, the activity's own
 * title and its recipients, then tints the divider with the activity colour.
 */
package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.ItemViewWithDateTitle;
import dk.velberel.bnet.calendar.models.typeitems.ActivityCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;

public class ActivityItemView extends ItemViewWithDateTitle {
    public ActivityItemView(View view, Context context) {
        super(view, context);
    }

    @Override
    public void init(BaseCalendarItem calendarItem) {
        // The item passed in must be an ActivityCalendarItem; any other subtype fails this cast
        // with a ClassCastException.
        ActivityCalendarItem cItem = (ActivityCalendarItem) calendarItem;

        String title = cItem.Title;
        setupView(cItem.startDate, cItem.endDate, title , cItem.recipients);

        divider.setBackgroundResource(R.color.calendar_item_activity);
    }
}
