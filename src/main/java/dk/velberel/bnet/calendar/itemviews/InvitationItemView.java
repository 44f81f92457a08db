/*
 * Binds an invitation calendar item into a dated row with its title and recipients, then tints the
 * divider with the invitation colour.
 */
package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.ItemViewWithDateTitle;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.InvitationCalendarItem;

public class InvitationItemView extends ItemViewWithDateTitle {
    public InvitationItemView(View view, Context context) {
        super(view, context);
    }

    @Override
    public void init(BaseCalendarItem calendarItem) {
        // Requires an InvitationCalendarItem; any other subtype fails this cast with a
        // ClassCastException.
        InvitationCalendarItem cItem = (InvitationCalendarItem) calendarItem;

        setupView(cItem.startDate, cItem.endDate, cItem.Title , cItem.recipients);

        divider.setBackgroundResource(R.color.calendar_item_invitation);
    }
}
