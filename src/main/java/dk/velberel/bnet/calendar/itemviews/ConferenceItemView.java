/*
 * Binds a parent-dialog calendar item into a dated row using its title and recipients, and tints
 * the divider with the same colour the activity rows use.
 */
package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.ItemViewWithDateTitle;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.ParentDialogCalendarItem;

public class ConferenceItemView extends ItemViewWithDateTitle {
    public ConferenceItemView(View view, Context context) {
        super(view, context);
    }

    @Override
    public void init(BaseCalendarItem calendarItem) {
        // The item must be a ParentDialogCalendarItem; any other subtype fails this cast.
        ParentDialogCalendarItem cItem = (ParentDialogCalendarItem) calendarItem;

        setupView(cItem.startDate, cItem.endDate, cItem.Title , cItem.recipients);

        divider.setBackgroundResource(R.color.calendar_item_activity);
    }
}
