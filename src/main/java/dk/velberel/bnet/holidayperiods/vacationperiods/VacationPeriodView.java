package dk.velberel.bnet.holidayperiods.vacationperiods;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.sharedmenu.HistoryItemView;

/**
 * History row for a vacation period (history_holiday_period_item). Nothing lists vacation periods in
 * the history list yet, so it binds nothing and does not swipe.
 */
public class VacationPeriodView extends HistoryItemView {

    public VacationPeriodView(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void init(ListItem item) {
    }
}
