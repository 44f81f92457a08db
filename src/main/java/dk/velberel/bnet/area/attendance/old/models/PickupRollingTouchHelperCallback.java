/*
 * Connects an ItemTouchHelper to the rolling-week adapter: vertical drags reorder rows and
 * horizontal swipes are handed to the adapter's dismiss handler, each by adapter position.
 * Long-press drag is off, so a drag starts only when code calls startDrag. During a swipe the
 * row's main container slides by dX and the background is sized to fill the uncovered strip, and
 * clearView puts both back. Every view holder is cast to ScheduleWeekItem, so the recycler view
 * must hold only that type.
 */
package dk.velberel.bnet.area.attendance.old.models;

import android.graphics.Canvas;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class PickupRollingTouchHelperCallback extends ItemTouchHelper.Callback
{
    private final PickupRollingHelperAdapter mAdapter;

    public PickupRollingTouchHelperCallback (PickupRollingHelperAdapter adapter)
    {
        mAdapter = adapter;
    }

    @Override
    public void clearView (RecyclerView recyclerView,
                           RecyclerView.ViewHolder viewHolder)
    {
        super.clearView(recyclerView, viewHolder);

        ((ScheduleWeekItem) viewHolder).resetView();
    }


    @Override
    public void onChildDraw (Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
    {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE)
        {
            ScheduleWeekItem itemViewHolder = (ScheduleWeekItem) viewHolder;
            // Slide the view and let the background fill the uncovered space
            itemViewHolder.getMainContainer().setTranslationX(dX);

            // A right swipe (dX > 0) leaves the gap on the left, where the background sits by
            // default; a left swipe aligns it to the right edge, so dX of -120 gives a 120-pixel
            // background on the right.
            if (dX > 0)
            {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) Math.abs(dX), itemViewHolder.getMainContainer().getHeight());
                itemViewHolder.getBackground().setLayoutParams(lp);
            }
            else
            {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) Math.abs(dX), itemViewHolder.getMainContainer().getHeight());
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                itemViewHolder.getBackground().setLayoutParams(lp);
            }
        }
        else
        {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean isLongPressDragEnabled ()
    {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled ()
    {
        return true;
    }

    @Override
    public int getMovementFlags (RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove (RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target)
    {
        // Returning true tells ItemTouchHelper the move took place, so the drag continues from the
        // new position.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped (RecyclerView.ViewHolder viewHolder, int direction)
    {
        // The position is read when the swipe ends and passed to the adapter's onItemDismiss.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
