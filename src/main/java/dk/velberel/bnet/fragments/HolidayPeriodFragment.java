/*
 * Lists holiday periods, fetched on each resume, as rows inflated into a plain LinearLayout, and
 * rebuilds every row on each response. A row's yes or no button sends needsCare for that period's
 * Id. A successful answer calls normalResume again, so the list is fetched anew and shows the
 * stored answer.
 */
package dk.velberel.bnet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.holidayperiods.holidayperiods.HolidayPeriod;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.Alert.AlertManager;

import java.text.SimpleDateFormat;

/**
 * The children's holiday periods, each with its deadline and the parent's answer: whether the child
 * needs care in it. Two buttons per period send the answer.
 */
public class HolidayPeriodFragment extends BaseFragment {

    /**
     * Rows are added directly as child views with no recycling, so each load removes and
     * re-inflates all of them.
     */
    private LinearLayout list;

    public static HolidayPeriodFragment newInstance() {
        return new HolidayPeriodFragment();
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_holiday_period, container, false);
        topbar = view.findViewById(R.id.holiday_period_topbar);
        setupTopbar(getString(R.string.holiday_period_title), false, false);
        list = view.findViewById(R.id.holiday_period_list);
        return view;
    }

    @Override
    public void normalResume() {
        new VolleyFeedHandles(context).getHolidayPeriods(new NetworkListener<HolidayPeriod[]>() {
            @Override
            public void acceptResponse(HolidayPeriod[] periods) {
                // Cleared inside the callback, so the old rows stay until new ones are ready, and
                // a failed load leaves them as they were.
                list.removeAllViews();
                for (HolidayPeriod period : periods) {
                    addRow(period);
                }
            }

            @Override
            public void onError(String error, int statusCode, byte[] data) {
                AlertManager.showErrorCode(context, String.valueOf(statusCode));
            }
        });
    }

    private void addRow(HolidayPeriod period) {
        // Dates show as day number, full month name and four-digit year in the default locale.
        SimpleDateFormat df = new SimpleDateFormat("d. MMMM yyyy");
        // Inflated against list for its layout parameters but not attached; addView attaches it
        // after it is filled. The child's name comes from the profile by ChildId. NeedsCare has
        // three states: null shows the unanswered text, while true and false show the matching
        // care text.
        View row = LayoutInflater.from(context).inflate(R.layout.holiday_period_row, list, false);
        ((TextView) row.findViewById(R.id.holiday_period_name)).setText(context.getString(R.string.holiday_period_name,
                Profile.getInstance().getChildById(period.ChildId).getDisplayName(), period.Name, df.format(period.From), df.format(period.To)));
        ((TextView) row.findViewById(R.id.holiday_period_answer)).setText(context.getString(R.string.holiday_period_answer,
                df.format(period.Deadline), context.getString(period.NeedsCare == null ? R.string.holiday_period_unanswered
                        : period.NeedsCare ? R.string.holiday_period_needs_care : R.string.holiday_period_no_care)));
        // Each button captures the period of its own row. A tap sends the answer even when it
        // matches the one already stored.
        row.findViewById(R.id.holiday_period_yes).setOnClickListener(v -> answer(period, true));
        row.findViewById(R.id.holiday_period_no).setOnClickListener(v -> answer(period, false));
        list.addView(row);
    }

    private void answer(HolidayPeriod period, boolean needsCare) {
        new VolleyFeedHandles(context).putHolidayPeriodAnswer(period.Id, needsCare, new NetworkListener<String>() {
            @Override
            public void acceptResponse(String response) {
                // Reloading after success rebuilds every row, so the row shows the answer as the
                // server now has it.
                normalResume();
            }

            @Override
            public void onError(String error, int statusCode, byte[] data) {
                AlertManager.showErrorCode(context, String.valueOf(statusCode));
            }
        });
    }
}
