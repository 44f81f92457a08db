/*
 * Shows a daily message calendar item as a row with a fixed message icon, the message text as its
 * title and its recipients, with the divider in the activity colour.
 */
package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.ItemViewWithIconTitle;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.DailyMessageCalendarItem;

public class DailyMessageItemView extends ItemViewWithIconTitle {
    public DailyMessageItemView(View view, Context context) {
        super(view, context);
    }

    @Override
    public void init(BaseCalendarItem calendarItem) {
        DailyMessageCalendarItem cItem = (DailyMessageCalendarItem) calendarItem;

        // The icon is the same for every daily message; nothing in the item changes it.
        int iconResId = R.drawable.nav_besked;
        setupView(iconResId, cItem.Message, cItem.recipients);

        divider.setBackgroundResource(R.color.calendar_item_activity);
    }
}
