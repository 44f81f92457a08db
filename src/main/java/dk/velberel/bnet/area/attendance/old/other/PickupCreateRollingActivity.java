package dk.velberel.bnet.area.attendance.old.other;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.PickupBus;
import dk.velberel.bnet.models.schedule.ScheduleDays;
import dk.velberel.bnet.models.schedule.ScheduleWeeks;
import dk.velberel.bnet.sharedmenu.MenuTopbar;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits one of a child's rolling week plans (extra "item") or makes a new one (no "item"): its
 * title and, for each weekday, when the child arrives and leaves and whether it is picked up or
 * takes one of the buses ("pickupBuses") home. Accept saves the plan for the child ("childId") and
 * closes the screen; a refused save stays open.
 */
public class PickupCreateRollingActivity extends AppCompatActivity {

    private static final String[] WEEKDAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday"};

    private int childId;
    private PickupBus[] buses;
    private ScheduleWeeks week;
    private EditText title;
    private final List<View> rows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_create_rolling);
        childId = getIntent().getIntExtra("childId", 0);
        PickupBus[] pickupBuses = (PickupBus[]) getIntent().getSerializableExtra("pickupBuses");
        buses = pickupBuses == null ? new PickupBus[0] : pickupBuses;
        week = (ScheduleWeeks) getIntent().getSerializableExtra("item");

        MenuTopbar topbar = findViewById(R.id.pickup_create_rolling_topbar);
        topbar.setTitle(getString(week == null ? R.string.pickup_rolling_week_new_plan : R.string.RepeatingWeeks));
        topbar.registerRightButton(this::save, MenuTopbar.MenuButtonType.ACCEPT);
        title = findViewById(R.id.pickup_create_rolling_title);

        List<String> homeBy = new ArrayList<>();
        homeBy.add(getString(R.string.pickup_rolling_week_picked_up));
        for (PickupBus bus : buses) {
            homeBy.add(getString(R.string.attendance_pickup_person_bus) + " - " + bus.Name);
        }
        LinearLayout days = findViewById(R.id.pickup_create_rolling_days);
        for (String weekday : WEEKDAYS) {
            View row = getLayoutInflater().inflate(R.layout.pickup_rolling_day_row, days, false);
            ((TextView) row.findViewById(R.id.pickup_rolling_day_name)).setText(weekday);
            Spinner spinner = row.findViewById(R.id.pickup_rolling_day_home_by);
            spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, homeBy));
            days.addView(row);
            rows.add(row);
        }
        if (week != null) {
            title.setText(week.Title);
            for (ScheduleDays day : week.Days) {
                int index = day.getDayOfWeekInt() - 1;
                if (index >= 0 && index < rows.size()) {
                    View row = rows.get(index);
                    ((EditText) row.findViewById(R.id.pickup_rolling_day_arrives)).setText(day.Arrives);
                    ((EditText) row.findViewById(R.id.pickup_rolling_day_departs)).setText(day.Departs);
                    for (int i = 0; i < buses.length; i++) {
                        if (day.Type == ScheduleDays.PickupType.Bus && buses[i].Id == day.ProxyId) {
                            ((Spinner) row.findViewById(R.id.pickup_rolling_day_home_by)).setSelection(i + 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the plan as shown: a new one is added to the child's plans, an opened one replaced.
     */
    private void save() {
        ScheduleWeeks plan = new ScheduleWeeks();
        plan.Title = title.getText().toString();
        plan.Days = new ScheduleDays[WEEKDAYS.length];
        for (int i = 0; i < WEEKDAYS.length; i++) {
            View row = rows.get(i);
            int homeBy = ((Spinner) row.findViewById(R.id.pickup_rolling_day_home_by)).getSelectedItemPosition();
            ScheduleDays.PickupType type = homeBy == 0 ? ScheduleDays.PickupType.Pickup : ScheduleDays.PickupType.Bus;
            plan.Days[i] = new ScheduleDays(((EditText) row.findViewById(R.id.pickup_rolling_day_arrives)).getText().toString(), null,
                    WEEKDAYS[i], ((EditText) row.findViewById(R.id.pickup_rolling_day_departs)).getText().toString(),
                    homeBy == 0 ? 0 : buses[homeBy - 1].Id, type, type);
        }
        NetworkListener<JSONObject> listener = new NetworkListener<JSONObject>() {
            @Override
            public void acceptResponse(JSONObject response) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(String error, int statusCode, byte[] networkResponse) {
                Toast.makeText(PickupCreateRollingActivity.this, R.string.general_error, Toast.LENGTH_SHORT).show();
            }
        };
        VolleyFeedHandles api = new VolleyFeedHandles(this);
        if (week == null) {
            api.postRollingWeek(childId, plan, listener);
        } else {
            plan.Id = week.Id;
            plan.Order = week.Order;
            api.putRollingWeek(childId, plan, listener);
        }
    }
}
