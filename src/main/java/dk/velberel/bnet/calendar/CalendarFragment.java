/*
 * Shows the current week as a strip of seven day views starting on Monday, with the selected day's
 * agenda in a RecyclerView below. getRealView builds the strip and the adapter; normalResume then
 * loads entries in one request keyed by the first day's date, stores them in items, marks each day
 * that has entries or an absence, and selects today. select copies the chosen day's entries into
 * agenda, the list the adapter reads, and refreshes it. Until a load returns, items is empty, so a
 * tapped day shows no entries.
 */
package dk.velberel.bnet.calendar;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.calendar.itemviews.*;
import dk.velberel.bnet.calendar.itemviews.base.CalendarItemView;
import dk.velberel.bnet.calendar.models.typeitems.*;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.utils.Alert.AlertManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This week's days; the picked day's agenda below them. A dot marks a day with entries, an icon a
 * day with an absence.
 */
public class CalendarFragment extends BaseFragment {

    /** The agenda row of each kind of entry, in view type order. */
    private static final List<Class<? extends BaseCalendarItem>> TYPES = Arrays.asList(
            AbsenceCalendarItem.class, ActivityCalendarItem.class, CheckInCalendarItem.class, ParentDialogCalendarItem.class,
            DailyMessageCalendarItem.class, DiaryCalendarItem.class, HealthStatusCalendarItem.class,
            InstitutionHolidayCalendarItem.class, InvitationCalendarItem.class, MealPlanDayCalendarItem.class,
            PlayDateCalendarItem.class, SleepRegistrationCalendarItem.class);

    /**
     * The seven day views in strip order, Monday at index 0; the result of dayOfWeek indexes this
     * list.
     */
    private final List<CalendarDayView> days = new ArrayList<>();
    /**
     * The entries from the last successful load; each load replaces the list instead of merging
     * into it.
     */
    private List<BaseCalendarItem> items = new ArrayList<>();
    /**
     * The selected day's entries; the adapter reads this list, so it is cleared and refilled in
     * place rather than replaced.
     */
    private final List<BaseCalendarItem> agenda = new ArrayList<>();
    private RecyclerView.Adapter<CalendarItemView> adapter;

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        topbar = view.findViewById(R.id.calendar_topbar);
        setupTopbar(getString(R.string.menu_calendar), false, false);

        LinearLayout strip = view.findViewById(R.id.calendar_days);
        Calendar day = Calendar.getInstance();
        // Monday is set as the first day of the week before moving to Monday, so the strip begins
        // on the Monday of the week Calendar resolves for today.
        day.setFirstDayOfWeek(Calendar.MONDAY);
        day.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // The day advances only after each view is made, so the seven views hold Monday through
        // Sunday; each pass's dayView is a fresh variable, so every click lambda selects its own
        // view.
        for (int i = 0; i < 7; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            CalendarDayView dayView = new CalendarDayView(context);
            // getTime returns a new Date on each call, so later add calls do not change days
            // already set.
            dayView.setDate(day.getTime());
            dayView.setOnClickListener(v -> select(dayView));
            // Width 0 with weight 1 splits the strip into seven equal columns.
            strip.addView(dayView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            days.add(dayView);
        }

        RecyclerView list = view.findViewById(R.id.calendar_agenda);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RecyclerView.Adapter<CalendarItemView>() {
            @Override
            public int getItemViewType(int position) {
                // The view type is the entry class's position in TYPES, e.g. a DiaryCalendarItem
                // gives 5; a class not in the list, a subclass included, gives -1, which falls to
                // rowFor's default case.
                return TYPES.indexOf(agenda.get(position).getClass());
            }

            @NonNull
            @Override
            public CalendarItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Every kind inflates the same calendar_item_row layout; only the holder class
                // that fills it differs.
                return rowFor(viewType, LayoutInflater.from(context).inflate(R.layout.calendar_item_row, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull CalendarItemView holder, int position) {
                holder.init(agenda.get(position));
            }

            @Override
            public int getItemCount() {
                return agenda.size();
            }
        };
        list.setAdapter(adapter);
        return view;
    }

    /**
     * Turns a view type back into its row class, so the case numbers must follow TYPES order: 3 is
     * the parent dialog entry, shown by ConferenceItemView, and every other value, 11 included,
     * gives the sleep registration row.
     */
    private CalendarItemView rowFor(int type, View row) {
        switch (type) {
            case 0: return new AbsenceItemView(row, context);
            case 1: return new ActivityItemView(row, context);
            case 2: return new CheckinStatusItemView(row, context);
            case 3: return new ConferenceItemView(row, context);
            case 4: return new DailyMessageItemView(row, context);
            case 5: return new DiaryItemView(row, context);
            case 6: return new HealthStatusItemView(row, context);
            case 7: return new InstitutionHolidayItemView(row, context);
            case 8: return new InvitationItemView(row, context);
            case 9: return new MealplanItemView(row, context);
            case 10: return new PlaydateItemView(row, context);
            default: return new SleepRegistrationItemView(row, context);
        }
    }

    @Override
    public void normalResume() {
        activityCallback.setProgressVisibility(true);
        // days.get(0) is the Monday view, so the request is keyed by the strip's first date.
        new VolleyFeedHandles(context).getCalendarWeek(days.get(0).getDate(), new NetworkListener<List<BaseCalendarItem>>() {
            @Override
            public void acceptResponse(List<BaseCalendarItem> response) {
                activityCallback.setProgressVisibility(false);
                // The new list is stored before the days are marked, since itemsOn reads items.
                items = response;
                for (CalendarDayView day : days) {
                    boolean absent = false, any = false;
                    for (BaseCalendarItem item : itemsOn(day.getDate())) {
                        any = true;
                        // any turns true for the day's first entry; absent turns true once any
                        // entry that day is an absence.
                        absent |= item instanceof AbsenceCalendarItem;
                    }
                    // A hidden dot keeps its space (INVISIBLE), while a hidden absence icon takes
                    // none (GONE).
                    day.dotView.setVisibility(any ? View.VISIBLE : View.INVISIBLE);
                    day.imgAbsence.setVisibility(absent ? View.VISIBLE : View.GONE);
                }
                // Each successful load reselects today, so a day the user had picked is replaced
                // by today's agenda.
                select(days.get(dayOfWeek(new Date())));
            }

            @Override
            public void onError(String error, int statusCode, byte[] networkResponse) {
                activityCallback.setProgressVisibility(false);
                // On failure items keeps its previous content, and the day marks and agenda stay
                // as they were.
                AlertManager.showErrorCode(context, String.valueOf(statusCode));
            }
        });
    }

    /**
     * Maps DAY_OF_WEEK (Sunday 1 to Saturday 7) to a Monday-first index: Monday 2 gives (2 + 5) %
     * 7 = 0, Sunday 1 gives 6, matching the order of days.
     */
    private static int dayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /**
     * An entry counts for a day only by its start: the year and day of year of startDate must
     * equal those of date, so an entry starting at 23:30 on Tuesday and ending on Wednesday
     * appears only on Tuesday. Both are read in the default time zone.
     */
    private List<BaseCalendarItem> itemsOn(Date date) {
        Calendar wanted = Calendar.getInstance(), start = Calendar.getInstance();
        wanted.setTime(date);
        List<BaseCalendarItem> on = new ArrayList<>();
        for (BaseCalendarItem item : items) {
            start.setTime(item.startDate);
            if (start.get(Calendar.YEAR) == wanted.get(Calendar.YEAR) && start.get(Calendar.DAY_OF_YEAR) == wanted.get(Calendar.DAY_OF_YEAR)) {
                on.add(item);
            }
        }
        return on;
    }

    /**
     * The chosen day gets the green number background and white text, and every other day is reset
     * to transparent and black, so only one looks selected.
     */
    private void select(CalendarDayView selected) {
        for (CalendarDayView day : days) {
            day.setNumberBackground(day == selected ? R.color.nemborn_green : android.R.color.transparent);
            day.setNumberTextColor(day == selected ? Color.WHITE : Color.BLACK);
        }
        agenda.clear();
        agenda.addAll(itemsOn(selected.getDate()));
        // notifyDataSetChanged rebinds every row, since the whole list may have changed.
        adapter.notifyDataSetChanged();
    }
}
