/*
 * Base for agenda rows with a start time, an end time and a title but no icon; subclasses keep a
 * Context and call setupView.
 */
package dk.velberel.bnet.calendar.itemviews.base;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.calendar.models.CalendarRecipient;

import java.util.Date;
import java.util.List;

/**
 * An agenda row with a time and a title.
 */
public abstract class ItemViewWithDateTitle extends CalendarItemView {

    protected final Context mContext;

    public ItemViewWithDateTitle(View view, Context context) {
        super(view);
        mContext = context;
    }

    /**
     * Forwards to show with 0 in the icon slot and the dates and title unchanged.
     */
    protected void setupView(Date start, Date end, String title, List<CalendarRecipient> recipients) {
        show(0, start, end, title, recipients);
    }
}
