package dk.velberel.bnet.calendar.itemviews.base;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.calendar.models.CalendarRecipient;

import java.util.List;

/**
 * An agenda row with an icon and a title, for things that last the day.
 */
public abstract class ItemViewWithIconTitle extends CalendarItemView {

    protected final Context ctx;

    public ItemViewWithIconTitle(View view, Context context) {
        super(view);
        ctx = context;
    }

    protected void setupView(int iconResId, String title, List<CalendarRecipient> recipients) {
        show(iconResId, null, null, title, recipients);
    }
}
