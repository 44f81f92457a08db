/*
 * Builds a dated playdate row whose title names the host child and the first invitee by first
 * name, then applies the playdate divider colour.
 */
package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.ItemViewWithDateTitle;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.PlayDateCalendarItem;
import dk.velberel.bnet.utils.NBToolbox.StringUtil;

public class PlaydateItemView extends ItemViewWithDateTitle {
    public PlaydateItemView(View view, Context context) {
        super(view, context);
    }

    @Override
    public void init(BaseCalendarItem calendarItem) {
        PlayDateCalendarItem cItem = (PlayDateCalendarItem) calendarItem;
        String hostFirstName = StringUtil.getFirstName(cItem.HostChildName);
        // Only the first invitee is named, so a playdate with several invitees shows just one of
        // them; the invitee list must hold at least one name.
        String visitorFirstName = StringUtil.getFirstName(cItem.InviteeChildrenNames.get(0));


        // The host's first name fills the first format argument and the visitor's the second.
        String combinedName = String.format(mContext.getString(R.string.CalendarAgendaCellPlaydateAtChildNameWithInvitees), hostFirstName, visitorFirstName);

        setupView(cItem.startDate, cItem.endDate, combinedName, cItem.recipients);

        divider.setBackgroundResource(R.color.calendar_item_playdate);
    }
}
