package dk.velberel.bnet.area.attendance.old.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.attendance.old.PickupRollingFragment;
import dk.velberel.bnet.area.attendance.old.models.PickupRollingHelperAdapter;
import dk.velberel.bnet.area.attendance.old.models.ScheduleWeekItem;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.schedule.Schedule;
import dk.velberel.bnet.models.schedule.ScheduleWeeks;
import dk.velberel.bnet.utils.DeleteWithUndo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A child's rolling week plans in their turn order: a tap opens one, a long press starts dragging it
 * to another place and a swipe takes it out (with Undo). Either marks the list changed; the order
 * of the plans left is what the screen saves.
 */
public class PickupRollingAdapter extends RecyclerView.Adapter<ScheduleWeekItem> implements PickupRollingHelperAdapter, DeleteWithUndo.IDeleteWithUndo {

    private final Context mContext;
    private final PickupRollingFragment.OnStartDragListener mDragListener;
    private final DeleteWithUndo deleteWithUndo;
    private final List<ScheduleWeeks> mWeeks = new ArrayList<>();
    private Schedule mSchedule;
    private Child currentChild;
    private boolean changed;
    private PickupRollingFragment.OnItemClickedListener mItemClickedListener;

    public PickupRollingAdapter(Context context, Schedule schedule, PickupRollingFragment.OnStartDragListener dragListener, RelativeLayout undoContainer) {
        mContext = context;
        mSchedule = schedule;
        mDragListener = dragListener;
        deleteWithUndo = new DeleteWithUndo(context, this, undoContainer);
    }

    public ScheduleWeeks get(int position) {
        return mWeeks.get(position);
    }

    public List<ScheduleWeeks> getAll() {
        return mWeeks;
    }

    public void addAll(ScheduleWeeks[] weeks) {
        Collections.addAll(mWeeks, weeks);
        notifyDataSetChanged();
    }

    public void clear() {
        mWeeks.clear();
        deleteWithUndo.resetItemsToDelete();
        notifyDataSetChanged();
    }

    public boolean hasChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setSchedule(Schedule schedule) {
        mSchedule = schedule;
    }

    public void setCurrentChild(Child child) {
        currentChild = child;
    }

    public void setItemClickedListener(PickupRollingFragment.OnItemClickedListener listener) {
        mItemClickedListener = listener;
    }

    @Override
    public ScheduleWeekItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pickup_rolling_week_item, parent, false);
        return new ScheduleWeekItem(view, mContext);
    }

    /**
     * A plan's place in the list is its place in the turn (weekShift).
     */
    @Override
    public void onBindViewHolder(final ScheduleWeekItem holder, int position) {
        holder.init(mWeeks.get(position), mSchedule, mWeeks.size(), mDragListener, position);
        holder.itemView.setOnClickListener(v -> mItemClickedListener.itemClicked(holder.getAdapterPosition(), holder));
        holder.itemView.setOnLongClickListener(v -> {
            mDragListener.onStartDrag(holder);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return mWeeks.size();
    }

    /**
     * The plans are numbered again in their new order.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        mWeeks.add(toPosition, mWeeks.remove(fromPosition));
        for (int i = 0; i < mWeeks.size(); i++) {
            mWeeks.get(i).Order = i;
        }
        changed = true;
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        deleteWithUndo.addItemToRemoveList(position);
    }

    /**
     * Undone plans go back to their places.
     */
    @Override
    public void addUndoItems(List<Object> items) {
        for (Object week : items) {
            mWeeks.add((ScheduleWeeks) week);
        }
        Collections.sort(mWeeks);
        notifyDataSetChanged();
    }

    /**
     * Nothing is sent for a removed plan: the order saved holds only the plans left.
     */
    @Override
    public void executeDeleteQueue(List<Object> items) {
    }

    @Override
    public void itemsRemovedNotYetDeleted() {
        changed = true;
    }

    @Override
    public RecyclerView.Adapter<?> getAdapter() {
        return this;
    }

    @Override
    public List<?> getDataset() {
        return mWeeks;
    }
}
