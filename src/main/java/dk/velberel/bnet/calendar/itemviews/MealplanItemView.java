/*
 * Shows a meal plan day as a row with the fixed meal plan icon, the day's title and its
 * recipients, then applies the meal plan divider colour.
 */
package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.ItemViewWithIconTitle;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.MealPlanDayCalendarItem;

public class MealplanItemView extends ItemViewWithIconTitle {
    public MealplanItemView(View view, Context context) {
        super(view, context);
    }

    @Override
    public void init(BaseCalendarItem calendarItem) {
        // Needs a MealPlanDayCalendarItem; any other subtype throws on this cast.
        MealPlanDayCalendarItem cItem = (MealPlanDayCalendarItem) calendarItem;

        int iconResId = R.drawable.calendar_icon_mealplan;

        setupView(iconResId, cItem.Title, cItem.recipients);

        divider.setBackgroundResource(R.color.calendar_item_mealplan);
    }
}
