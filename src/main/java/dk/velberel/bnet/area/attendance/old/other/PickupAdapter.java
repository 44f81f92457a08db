/*
 * Adapts a mixed list of header and day rows for one child's pickup schedule to a RecyclerView,
 * mapping each item's type ordinal to a layout and a view holder. A swipe, whether archive or
 * delete, goes through deleteItem: it inserts a clone of the day's current state at that position,
 * resets the original day to normal and queues the position with DeleteWithUndo. The undo callback
 * addUndoItems puts saved days back by matching their date. The delete callback executeDeleteQueue
 * sends one override delete request per queued day and then clears the queue.
 */
package dk.velberel.bnet.area.attendance.old.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.area.attendance.old.PickupFragment;
import dk.velberel.bnet.area.attendance.old.models.IPickupItem;
import dk.velberel.bnet.area.attendance.old.models.PickupDay;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.postutils.IPostTouchHelperAdapter;
import dk.velberel.bnet.utils.DateTimeUtils;
import dk.velberel.bnet.utils.DeleteWithUndo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickupAdapter extends RecyclerView.Adapter<PickupRowItem> implements IPostTouchHelperAdapter, DeleteWithUndo.IDeleteWithUndo {

    /**
     * Passed to every day holder on bind, because leave-by rows show this child's first name.
     */
    private Child child;
    private final PickupFragment.OnItemClick mOnItemClick;
    private final Context mContext;
    /**
     * Kept by reference, so add, remove and clear here also change the list the caller passed in.
     */
    private List<IPickupItem> mDataset;
    private final DeleteWithUndo deleteWithUndo;

    public PickupAdapter(List<IPickupItem> dataset, Context context, PickupFragment.OnItemClick listener, RelativeLayout mainContainer, Child child) {
        this.mDataset = dataset;
        this.mContext = context;
        this.mOnItemClick = listener;
        this.deleteWithUndo = new DeleteWithUndo(context, this, mainContainer);
        this.child = child;
    }

    /**
     * Example: swiping position 3 puts the clone at 3 and shifts the reset day to 4, so
     * notifyItemInserted(3) and notifyItemChanged(4) keep the view in step with the list before
     * position 3 is queued. The cast assumes a day row, so a header position throws
     * ClassCastException.
     */
    private void deleteItem(int adapterPosition) {
        PickupDay day = (PickupDay) mDataset.get(adapterPosition);

        PickupDay toRemove = PickupDay.clone(day);
        day.resetToNormal();

        mDataset.add(adapterPosition, toRemove);
        notifyItemInserted(adapterPosition);
        notifyItemChanged(adapterPosition + 1);
        deleteWithUndo.addItemToRemoveList(adapterPosition);
    }

    /**
     * Reverses getItemViewType through values()[viewType], so viewType must be an ordinal of
     * IPickupItem.type; an unmatched type returns 0, which is not a layout.
     */
    private int getLayout(int viewType) {
        IPickupItem.type type = IPickupItem.type.values()[viewType];
        switch (type) {
            case HEADER:
                return R.layout.pickup_row_item_header_new;
            case DAY:
                return R.layout.pickup_row_item_new;
        }
        return 0;
    }

    /**
     * Pairs with getLayout: HEADER and DAY get their own holder class, and any other type returns
     * null.
     */
    private PickupRowItem getView(int viewType, View itemView) {
        IPickupItem.type type = IPickupItem.type.values()[viewType];

        switch (type) {
            case HEADER:
                return new PickupHeaderItemViewNew(itemView, mContext);
            case DAY:
                return new PickupDayItemViewNew(itemView, mContext);
        }
        return null;
    }

    public void addItem(IPickupItem item) {
        mDataset.add(item);
        // indexOf returns the first equal element, so the notified position is that of an earlier
        // equal item if one exists.
        notifyItemInserted(mDataset.indexOf(item));
    }

    @Override
    public void addUndoItems(List<Object> items) {
        // Maps each dataset day that has the same year and day of year as an undone day to that
        // undone copy. If two undone days share a date, the later one wins.
        HashMap<PickupDay, PickupDay> replaceMap = new HashMap<>();
        // The double cast is unchecked, so a non-PickupDay element only fails with
        // ClassCastException once the loop reads it.
        List<PickupDay> itemsToUndo = (List<PickupDay>) (Object) items;

        for (PickupDay day : itemsToUndo) {
            for (IPickupItem item : mDataset) {
                if (item instanceof PickupDay) {
                    PickupDay pItem = (PickupDay) item;
                    if (pItem.getCalendar().get(Calendar.YEAR) == day.getCalendar().get(Calendar.YEAR) &&
                            pItem.getCalendar().get(Calendar.DAY_OF_YEAR) == day.getCalendar().get(Calendar.DAY_OF_YEAR)) {
                        replaceMap.put(pItem, day);
                    }

                }
            }
        }

        for (Map.Entry<PickupDay, PickupDay> item : replaceMap.entrySet()) {

            // Each swap replaces one element with another, so the list size and the other indexes
            // stay unchanged between iterations.
            int pos = mDataset.indexOf(item.getKey());
            mDataset.remove(pos);
            mDataset.add(pos, item.getValue());
            notifyItemChanged(pos);
        }
    }

    @Override
    public void executeDeleteQueue(List<Object> items) {
        // A null list does nothing, and the delete queue is then not reset either.
        if (items != null) {
            final VolleyFeedHandles handles = new VolleyFeedHandles(mContext);
            synchronized (items) {
                List<PickupDay> itemsToDelete = (List<PickupDay>) (Object) items;
                for (final PickupDay item : itemsToDelete) {
                    // Requests run asynchronously, each reporting success or failure only by a
                    // toast. The queue is reset right after they are sent, not after their
                    // responses.
                    handles.deleteScheduleOverride(item.getId(), item.getUserId(), new NetworkListener<String>() {
                        @Override
                        public void acceptResponse(String response) {
                            Toast.makeText(mContext, mContext.getString(R.string.attendance_pickup_deleted), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(String error, int errorCode, byte[] errorResponse) {
                            Toast.makeText(mContext, mContext.getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            deleteWithUndo.resetItemsToDelete();
        }
    }

    /**
     * position counts only DAY items before the match, so headers are skipped: for header, Monday,
     * Tuesday, Tuesday gets position 1, not its adapter index 2. Returns null when no day matches.
     */
    public PickupDay getDayByCalendarDate(Calendar date) {
        int position = 0;
        for (IPickupItem pickupItem : mDataset) {
            if (pickupItem.getType() == IPickupItem.type.DAY) {
                PickupDay day = (PickupDay) pickupItem;
                if (DateTimeUtils.areDatesSameDay(day.getCalendar(), date)) {
                    day.setPosition(position);
                    return day;
                } else {
                    position++;
                }
            }
        }
        return null;
    }

    public void removeAll() {
        mDataset.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final PickupRowItem holder, final int position) {

        // Only day rows get a click listener and the child, and the listener keeps the position
        // from bind time.
        if (holder instanceof PickupDayItemViewNew) {
            PickupDayItemViewNew pickupDayViewNew = (PickupDayItemViewNew) holder;

            pickupDayViewNew.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClick.itemClicked(position);
                }
            });
            pickupDayViewNew.setCurrentChild(child);
        }
        // Runs after setCurrentChild because init reads the child's name for leave-by days.
        holder.init(getItem(position));
    }

    @Override
    public PickupRowItem onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The parent supplies layout params, and attachToRoot is false because RecyclerView
        // attaches the view itself.
        View itemView = inflater.inflate(getLayout(viewType), parent, false);
        return getView(viewType, itemView);
    }

    public void executeQueueNow() {
        deleteWithUndo.executeQueue();
    }

    @Override
    public void itemsRemovedNotYetDeleted() {

    }

    /**
     * Archive and delete swipes both take the same path, so the two directions behave the same.
     */
    @Override
    public void onItemArchive(int position) {
        deleteItem(position);
    }

    @Override
    public void onItemDelete(int position) {
        deleteItem(position);
    }


    @Override
    public RecyclerView.Adapter<?> getAdapter() {
        return this;
    }

    @Override
    public List<?> getDataset() {
        return this.mDataset;
    }

    public IPickupItem getItem(int pos) {
        return mDataset.get(pos);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is what getLayout and getView map back to a type, so reordering the enum
        // changes nothing as long as both sides use it.
        return mDataset.get(position).getType().ordinal();
    }

    /**
     * Only redraws the row from the dataset, so a change shows only if it was made to the object
     * already held at that position.
     */
    public void updateDayItem(PickupDay dayItem, int position) {
        notifyItemChanged(position);
    }
}
