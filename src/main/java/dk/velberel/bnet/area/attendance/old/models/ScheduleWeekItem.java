/*
 * Binds one recurring week row: its title, a hidden drag handle, a visible arrow, and a label with
 * the calendar week number that shows only when this row is the week in effect now. The touch
 * callback slides the main container and sizes the background during a swipe. resetView, called
 * from clearView and onItemClear, puts both back.
 */
package dk.velberel.bnet.area.attendance.old.models;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.area.attendance.old.PickupRollingFragment;
import dk.velberel.bnet.models.schedule.Schedule;
import dk.velberel.bnet.models.schedule.ScheduleWeeks;
import dk.velberel.bnet.sharedmenu.ItemTouchHelperViewHolder;
import dk.velberel.bnet.utils.ViewUtils;
import dk.velberel.bnet.utils.style.NBStyle;

import java.util.Calendar;
import java.util.Locale;

public class ScheduleWeekItem extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder
{
    private final RelativeLayout main, background;
    private final Context mContext;
    private final TextView title, current;
    public final ImageView drag;
    public final ImageView arrow;

    private int totalWeeks;

    public ScheduleWeekItem (View itemView, Context context)
    {
        super(itemView);
        mContext = context;

        title = itemView.findViewById(R.id.rolling_week_title);
        current = itemView.findViewById(R.id.rolling_week_current);
        drag = itemView.findViewById(R.id.rolling_week_drag);
        arrow = itemView.findViewById(R.id.rolling_week_item_arrow);
        main = itemView.findViewById(R.id.rolling_week_main);
        background = itemView.findViewById(R.id.rolling_week_background);

        NBStyle.textView(title, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(current, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_less_important);
    }

    /**
     * Counts the weeks from the week of RecurringAttendance.FromDate to the current week with
     * ViewUtils.getWeeksBetween, takes that count modulo totalWeeks, and marks the row when the
     * result equals weekShift. For example, 7 weeks with totalWeeks 3 gives 1, so the row with
     * weekShift 1 is marked. A totalWeeks of 0 throws ArithmeticException at the modulo.
     */
    public void init (ScheduleWeeks week, Schedule s, int totalWeeks, PickupRollingFragment.OnStartDragListener listener, int weekShift)
    {
        drag.setVisibility(View.INVISIBLE);
        arrow.setVisibility(View.VISIBLE);

        ((RelativeLayout.LayoutParams) title.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        Locale locale = Config.locale;

        Calendar startCal = Calendar.getInstance(locale);
        Calendar endCal = Calendar.getInstance(locale);
        endCal.setTime(s.RecurringAttendance.FromDate);

        // Both dates move to the first day of their week in Config.locale, so the count is in
        // whole weeks whatever the weekday.
        startCal.set(Calendar.DAY_OF_WEEK, startCal.getFirstDayOfWeek());
        endCal.set(Calendar.DAY_OF_WEEK, endCal.getFirstDayOfWeek());

        // Set current week
        int weekIntervals = ViewUtils.getWeeksBetween(endCal.getTime(), startCal.getTime());
        boolean thisIsTheCurrentWeek = weekIntervals % totalWeeks == weekShift;

        title.setText(week.Title);
        if (thisIsTheCurrentWeek)
        {
            String weekCurrentNumber = mContext.getString(R.string.attendance_pickup_schedule_week_current_number);
            // The number shown is today's week of the year, taken from startCal.
            String weekCurrentText = String.format(weekCurrentNumber, startCal.get(Calendar.WEEK_OF_YEAR));
            this.current.setText(weekCurrentText);
            this.current.setVisibility(View.VISIBLE);
        }
        else
        {
            this.current.setVisibility(View.INVISIBLE);
        }
    }


    public void resetView ()
    {
        main.setTranslationX(0);
        // Width 0 collapses the background strip, and its height matches main, so the next swipe
        // starts from nothing.
        background.setLayoutParams(new RelativeLayout.LayoutParams(0, main.getHeight()));
    }

    public View getBackground ()
    {
        return background;
    }

    public View getMainContainer ()
    {
        return main;
    }

    @Override
    public void onItemSelected ()
    {

    }

    @Override
    public void onItemClear ()
    {
        resetView();
    }
}
