/*
 * Base for agenda rows with an icon, a time range and a title; subclasses keep a Context and pass
 * all five values through setupView.
 */
package dk.velberel.bnet.calendar.itemviews.base;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.calendar.models.CalendarRecipient;

import java.util.Date;
import java.util.List;

/**
 * An agenda row with an icon, a time and a title.
 */
public abstract class ItemViewwithDateIconTitle extends CalendarItemView {

    protected final Context mContext;

    public ItemViewwithDateIconTitle(View view, Context context) {
        super(view);
        mContext = context;
    }

    /**
     * Passes every argument to show unchanged and in the same order.
     */
    protected void setupView(int iconResId, Date start, Date end, String title, List<CalendarRecipient> recipients) {
        show(iconResId, start, end, title, recipients);
    }
}
