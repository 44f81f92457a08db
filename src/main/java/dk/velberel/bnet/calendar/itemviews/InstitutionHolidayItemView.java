/*
 * Shows an institution holiday as a row with the fixed holiday icon, the item's additional
 * information as its title and the recipients, then applies the institution-holiday divider
 * colour.
 */
package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.ItemViewWithIconTitle;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.InstitutionHolidayCalendarItem;

public class InstitutionHolidayItemView extends ItemViewWithIconTitle {
    public InstitutionHolidayItemView(View view, Context context) {
        super(view, context);
    }

    @Override
    public void init(BaseCalendarItem calendarItem) {
        InstitutionHolidayCalendarItem cItem = (InstitutionHolidayCalendarItem) calendarItem;

        int iconResId = R.drawable.calendar_icon_institution_holiday;
        // The row's text is the holiday's AdditionalInformation value.
        setupView(iconResId, cItem.AdditionalInformation, cItem.recipients);

        divider.setBackgroundResource(R.color.calendar_item_institutionholiday);
    }
}
