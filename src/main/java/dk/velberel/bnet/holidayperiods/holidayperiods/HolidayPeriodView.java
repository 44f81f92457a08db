package dk.velberel.bnet.holidayperiods.holidayperiods;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.sharedmenu.HistoryItemView;

/**
 * History row for a holiday period (history_holiday_period_item). Nothing lists holiday periods in
 * the history list yet, so it binds nothing and does not swipe.
 */
public class HolidayPeriodView extends HistoryItemView {

    public HolidayPeriodView(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void init(ListItem item) {
    }
}
