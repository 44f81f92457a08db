/*
 * Shows one child's rolling week plan as a list that the user can reorder by dragging and change
 * by swiping, and sends the new order to the server. On resume or pull-to-refresh, requestSchedule
 * asks AttendanceManager to cache the selected child's schedule. refresh then fills a
 * PickupRollingAdapter with that schedule's recurring weeks and keeps its bus list. The adapter,
 * the ItemTouchHelper and the recycler view are wired together once, on the first non-null
 * schedule, and later refreshes reuse them. Tapping a week or the floating button opens
 * PickupCreateRollingActivity with the child id and the cached buses, and the topbar's accept
 * button saves the order.
 */
package dk.velberel.bnet.area.attendance.old;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;

import dk.velberel.bnet.Interfaces.ChildConsumer;
import dk.velberel.bnet.R;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.area.attendance.manager.AttendanceManager;
import dk.velberel.bnet.area.attendance.manager.AttendanceManager.OnFinishCaching;
import dk.velberel.bnet.area.attendance.old.models.PickupRollingTouchHelperCallback;
import dk.velberel.bnet.area.attendance.old.models.ScheduleWeekItem;
import dk.velberel.bnet.area.attendance.old.other.PickupCreateRollingActivity;
import dk.velberel.bnet.area.attendance.old.other.PickupRollingAdapter;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.models.PickupBus;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.models.schedule.Schedule;
import dk.velberel.bnet.models.schedule.ScheduleRecurringAttendance;
import dk.velberel.bnet.models.schedule.ScheduleWeeks;
import dk.velberel.bnet.sharedmenu.MenuTopbar;
import dk.velberel.bnet.utils.style.NBStyle;
import dk.velberel.bnet.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Needs currentSelectedChild set, through newInstance or setChild, before any request, intent or
 * save, since each of them reads its id.
 */
public class PickupRollingFragment extends BaseFragment implements ChildConsumer
{
    private PickupRollingAdapter adapter;
    private Child currentSelectedChild;
    private EmptyRecyclerView recyclerView;
    private SwipeRefreshLayout swipeContainer;
    private TextView empty;
    private RelativeLayout undoContainer;

    /**
     * Bus list of the last schedule shown; it is null until the first non-null refresh and is then
     * passed as it stands to the create screen.
     */
    private PickupBus[] pickupBuses;
    /**
     * Created in initItemHelpers; the adapter's drag listener calls startDrag on it, so it must
     * exist before a drag can begin.
     */
    private ItemTouchHelper mItemTouchHelper;

    private MenuTopbar topbar;


    private void initItemHelpers ()
    {
        // The callback forwards moves and swipes to the adapter, so this must run after the
        // adapter exists, which refresh ensures by calling it right after creating the adapter.
        PickupRollingTouchHelperCallback callback = new PickupRollingTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void itemClicked (int position, ScheduleWeekItem item)
    {
        Intent i = new Intent(getActivity(), PickupCreateRollingActivity.class);
        i.putExtra("childId", currentSelectedChild.id);
        i.putExtra("pickupBuses", pickupBuses);
        // The week is read from the adapter at the clicked position and sent along with the child
        // id and the cached bus list.
        i.putExtra("item", adapter.get(position));
        startActivity(i);
    }

    /**
     * The child is kept in the arguments too, from which BaseFragment gives it back through
     * setChild when the framework recreates the fragment.
     */
    public static PickupRollingFragment newInstance (Child c)
    {
        PickupRollingFragment fragment = new PickupRollingFragment();
        fragment.currentSelectedChild = c;
        Bundle arguments = new Bundle();
        // Only the child's id goes into the arguments; the Child object itself is held in the
        // field.
        arguments.putInt(CHILD_ID, c.id);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View getRealView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_pickup_rolling, container, false);

        topbar = v.findViewById(R.id.relativeLayout3);
        String title = getString(R.string.tabbar_item_attendance);
        topbar.setTitle(title);
        // The accept button sends the current week order through updateWeekOrder, which leaves the
        // screen once the server answers.
        topbar.registerRightButton(new MenuTopbar.OnMenuRightClicked()
        {
            @Override
            public void onMenuRightClick ()
            {
                updateWeekOrder();
            }
        }, MenuTopbar.MenuButtonType.ACCEPT);

        swipeContainer = v.findViewById(R.id.dual_header_history_layout);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh ()
            {
                requestSchedule();
            }
        });
        swipeContainer.setColorSchemeResources(R.color.main);
        // Posted so it runs after the view is laid out and the spinner shows from the start;
        // refresh turns it off when the schedule arrives or caching fails.
        swipeContainer.post(new Runnable()
        {
            @Override
            public void run ()
            {
                swipeContainer.setRefreshing(true);
            }
        });
        recyclerView = v.findViewById(R.id.dual_header_history_container);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        // The root view is cast to RelativeLayout and later handed to the adapter as
        // undoContainer, so the layout's root must stay a RelativeLayout or this cast fails.
        undoContainer = (RelativeLayout) v;

        // Empty view
        empty = v.findViewById(R.id.fragment_pickup_rolling_empty);
        NBStyle.textView(empty, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_less_important);

        // Floating Button ("new")
        FloatingActionButton fab = v.findViewById(R.id.fragment_pickup_rolling_fab);
        fab.setTitle(getString(R.string.pickup_rolling_week_new_plan));
        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View view)
            {
                // Start a new rolling time.
                Intent i = new Intent(getActivity(), PickupCreateRollingActivity.class);
                i.putExtra("pickupBuses", pickupBuses);
                i.putExtra("childId", currentSelectedChild.id);
                // Unlike itemClicked, no item extra is sent here, and the screen is started for a
                // result with request code 400.
                startActivityForResult(i, 400);
            }
        });


        return v;
    }


    @Override
    public void onPause ()
    {
        super.onPause();

        // Submit adapter updates.
        if (Profile.getInstance().id != 0 && adapter != null)
        {
            adapter.hasChanged();
        }
    }

    private void setEmptyView ()
    {
        // Called by refresh only when the adapter reports no items.
        recyclerView.setEmptyView(empty);
    }


    /**
     * Sorts the adapter's weeks by their natural order and sends their Ids in that order. Whether
     * the call succeeds or fails, the screen is left through back. Before the weeks have loaded
     * there is nothing to send.
     */
    public void updateWeekOrder ()
    {
        if (adapter == null)
        {
            return;
        }
        VolleyFeedHandles handler = new VolleyFeedHandles(getContext());

        ArrayList<Integer> schedulesToAdd = new ArrayList<>();

        List<ScheduleWeeks> foundList = adapter.getAll();
        // The Ids are collected in the sorted order, so for weeks that compare as A, B, C the list
        // sent is [A.Id, B.Id, C.Id], whatever order the rows were dragged into.
        Collections.sort(foundList);

        for (int i = 0; i < foundList.size(); i++)
        {
            schedulesToAdd.add(foundList.get(i).Id);
        }

        // The request is asynchronous; both callbacks hide the topbar's progress and right button
        // before going back.
        handler.putWeekOrder(currentSelectedChild.id, schedulesToAdd, new NetworkListener<JSONObject>()
        {
            @Override
            public void onError (String errorMessage, int errorCode, byte[] rawData)
            {
                topbar.setProgressVisible(false);
                topbar.setRightVisibility(false);

                // Both callbacks call getContext() and getActivity(), so the fragment must still
                // be attached when the response arrives.
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                getActivity().onBackPressed();
            }

            @Override
            public void acceptResponse (JSONObject responseObject)
            {
                topbar.setProgressVisible(false);
                topbar.setRightVisibility(false);
                getActivity().onBackPressed();
            }
        });
        // Reset straight after sending, before any response, so it is false whether the request
        // later succeeds or fails.
        adapter.setChanged(false);
    }


    /**
     * With a schedule, it shows that schedule's weeks; with null, it only checks for an empty list
     * and stops the spinner. On the first schedule it builds the adapter with drag and click
     * listeners, sets up the touch helper and attaches the adapter. On later ones it clears and
     * reuses the adapter. Weeks come from RecurringAttendance.Weeks, and if either is null the
     * list stays cleared.
     */
    public void refresh (Schedule schedule)
    {
        if (schedule != null)
        {
            pickupBuses = schedule.BusList;

            if (adapter != null)
            {
                adapter.clear();
                adapter.setSchedule(schedule);
            }
            else
            {
                // A row's drag handle starts dragging through mItemTouchHelper, which
                // initItemHelpers sets just below, before the list can be touched.
                adapter = new PickupRollingAdapter(getContext(), schedule, new OnStartDragListener()
                {
                    @Override
                    public void onStartDrag (RecyclerView.ViewHolder viewHolder)
                    {
                        mItemTouchHelper.startDrag(viewHolder);
                    }
                }, undoContainer);
                adapter.setItemClickedListener(new OnItemClickedListener()
                {
                    @Override
                    public void itemClicked (int position, ScheduleWeekItem holder)
                    {
                        PickupRollingFragment.this.itemClicked(position, holder);
                    }
                });

                initItemHelpers();
                recyclerView.setAdapter(adapter);
            }

            // Set on every refresh, so a child passed in later through setChild reaches the
            // adapter.
            adapter.setCurrentChild(currentSelectedChild);

            ScheduleRecurringAttendance rec = schedule.RecurringAttendance;
            if (rec != null)
            {
                ScheduleWeeks[] wl = rec.Weeks;
                if (wl != null)
                {
                    adapter.addAll(wl);
                }
            }
        }

        // Also reached with null: rows left from an earlier schedule stay, and the empty view is
        // set only if the adapter holds no items.
        if (adapter != null)
        {
            int count = adapter.getItemCount();
            if (count == 0)
            {
                setEmptyView();
            }
        }
        // Runs on every path, so both a loaded schedule and a failed cache end the pull-to-refresh
        // spinner.
        swipeContainer.setRefreshing(false);
    }


    ////////////////////
    // Listeners // Interfaces
    ///////////////////

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void normalResume ()
    {
        // Reloads the schedule each time the fragment resumes normally.
        requestSchedule();
    }

    /**
     * Selects the child in AttendanceManager, which caches that child's schedule. On success the
     * cached schedule is shown. On failure the list is left as it is, the spinner stops and an
     * error is shown.
     */
    public void requestSchedule ()
    {
        AttendanceManager.Companion.getInstance().setSelectedChild(getContext(), currentSelectedChild, new OnFinishCaching()
        {
            @Override
            public void cachingFailed ()
            {
                refresh(null);
                Toast.makeText(swipeContainer.getContext(), R.string.general_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void cachingSuccessful ()
            {
                Schedule schedule = AttendanceManager.Companion.getInstance().getSchedule();
                refresh(schedule);
            }
        });

    }

    /**
     * Lets the adapter report row taps back to the fragment, which opens the edit screen for that
     * position.
     */
    public interface OnItemClickedListener
    {
        void itemClicked (int postiton, ScheduleWeekItem item);
    }

    /**
     * Lets the adapter ask the fragment's ItemTouchHelper to start a drag, since long-press drag
     * is off in the touch callback.
     */
    public interface OnStartDragListener
    {
        void onStartDrag (RecyclerView.ViewHolder viewHolder);
    }


    @Override
    public void setChild (@NotNull Child child)
    {
        // Only stores the child; the next requestSchedule and refresh use it.
        currentSelectedChild = child;
    }
}
