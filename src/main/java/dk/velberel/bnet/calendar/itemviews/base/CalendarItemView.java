/*
 * Base view holder for an agenda row of calendar_item_row. The constructor looks up the divider,
 * icon, time, title and recipient views once; each subclass implements init for one kind of entry,
 * and show fills the row, hiding the icon or the time when there is none.
 */
package dk.velberel.bnet.calendar.itemviews.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.models.CalendarRecipient;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * An agenda row (calendar_item_row): a coloured divider, an optional icon and time, the title and
 * the children it is about.
 */
public abstract class CalendarItemView extends RecyclerView.ViewHolder {

    /**
     * The only part that show leaves alone; it is public so code outside the holder can style it.
     */
    public final View divider;
    private final ImageView icon;
    private final TextView time, title, recipientNames;

    protected CalendarItemView(View view) {
        super(view);
        divider = view.findViewById(R.id.calendar_item_divider);
        icon = view.findViewById(R.id.calendar_item_icon);
        time = view.findViewById(R.id.calendar_item_time);
        title = view.findViewById(R.id.calendar_item_title);
        recipientNames = view.findViewById(R.id.calendar_item_recipients);
    }

    /**
     * The agenda adapter calls this on every bind, so a reused holder receives a different entry
     * here.
     */
    public abstract void init(BaseCalendarItem calendarItem);

    /**
     * An icon of 0 or a null start hides that part.
     */
    protected void show(int iconResId, Date start, Date end, String text, List<CalendarRecipient> recipients) {
        icon.setVisibility(iconResId == 0 ? View.GONE : View.VISIBLE);
        if (iconResId != 0) {
            icon.setImageResource(iconResId);
        }
        time.setVisibility(start == null ? View.GONE : View.VISIBLE);
        if (start != null) {
            // HH:mm gives 24-hour times: a start of 9:05 and an end of 17:30 show as "09:05 -
            // 17:30", and with no end only "09:05".
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            time.setText(end == null ? format.format(start) : format.format(start) + " - " + format.format(end));
        }
        title.setText(text);
        List<String> names = new ArrayList<>();
        // Null recipients leave names empty, so the row shows empty text; otherwise names are
        // joined with ", " in list order.
        if (recipients != null) {
            for (CalendarRecipient recipient : recipients) {
                names.add(recipient.Name);
            }
        }
        recipientNames.setText(String.join(", ", names));
    }
}
