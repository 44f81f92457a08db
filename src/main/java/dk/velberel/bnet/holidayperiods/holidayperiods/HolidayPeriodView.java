package dk.velberel.bnet.holidayperiods.holidayperiods;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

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

    @Override
    public RelativeLayout getNegativeBackground() {
        return null;
    }

    @Override
    public RelativeLayout getMainContainer() {
        return null;
    }

    @Override
    public boolean isSwipeable() {
        return false;
    }

    @Override
    public void onItemSelected() {
    }

    @Override
    public void onItemClear() {
    }
}
