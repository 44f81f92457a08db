/*
 * Shows a diary calendar item as a row with the fixed diary icon, the diary title and its
 * recipients, then tints the divider with the diary colour.
 */
package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.ItemViewWithIconTitle;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.DiaryCalendarItem;

public class DiaryItemView extends ItemViewWithIconTitle {
    public DiaryItemView(View view, Context context) {
        super(view, context);
    }

    @Override
    public void init(BaseCalendarItem calendarItem) {
        // Needs a DiaryCalendarItem; any other subtype throws on this cast.
        DiaryCalendarItem cItem = (DiaryCalendarItem) calendarItem;

        int iconResId = R.drawable.calendar_diary_icon;
        setupView(iconResId, cItem.Title, cItem.recipients);

        divider.setBackgroundResource(R.color.calendar_item_diary);
    }
}
