/*
 * Binds an absence calendar entry into an icon-and-title row. The absence type picks both the icon
 * and the localized label, which are handed with the recipients to the inherited setupView, and
 * the divider is tinted afterwards.
 */
package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.ItemViewWithIconTitle;
import dk.velberel.bnet.calendar.models.CalendarAbsenceType;
import dk.velberel.bnet.calendar.models.typeitems.AbsenceCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;

public class AbsenceItemView extends ItemViewWithIconTitle {
    public AbsenceItemView(View view, Context context) {
        super(view, context);
    }

    @Override
    public void init(BaseCalendarItem calendarItem) {
        AbsenceCalendarItem cItem = (AbsenceCalendarItem) calendarItem;
        // These defaults of 0 and an empty title stay in place when the absence type is neither
        // Illness nor DayOff, so such entries reach setupView with no icon resource and no text.
        int iconResId = 0;
        String title = "";

        if (cItem.AbsenceType == CalendarAbsenceType.Illness) {
            iconResId = R.drawable.calendar_icon_sickness;
            title = ctx.getResources().getString(R.string.calendar_filter_sick);
        } else if (cItem.AbsenceType == CalendarAbsenceType.DayOff) {
            iconResId = R.drawable.calendar_icon_vacation;
            title = ctx.getResources().getString(R.string.calendar_filter_vaction);
        }

        setupView(iconResId, title, cItem.recipients);

        divider.setBackgroundResource(R.color.calendar_item_sleepregistration);
    }
}
