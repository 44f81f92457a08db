/*
 * Connects RecyclerView's ItemTouchHelper to an ISwipeableAdapter. The adapter decides for each
 * row which swipe directions are allowed, receives each finished swipe with the row's position,
 * draws left swipes itself and is told when a row's swipe is over. Dragging is switched off: long
 * press does not start it, and onMove returns false.
 */
package dk.velberel.bnet.sharedmenu;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class GenericSimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

	public GenericSimpleItemTouchHelperCallback(ISwipeableAdapter adapter) {
		mAdapter = adapter;
	}

	private final ISwipeableAdapter mAdapter;



    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
	    super.clearView(recyclerView, viewHolder);

	    // Runs after super has reset ItemTouchHelper's own state for the view, so the adapter sets
	    // the row's final look.
	    mAdapter.onItemClear(viewHolder);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

	    // Negative swipes are drawn by the adapter
	    if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
		    mAdapter.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
	    } else {
		    // Right swipes and all other action states use the default drawing, which moves the
		    // row by dX and dY.
		    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
	    }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
	    return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		return mAdapter.getMovementFlags(recyclerView, viewHolder);
	}

	@Override
	public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
		return false;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		// The position is read when the swipe ends, so it is the row's current place in the
		// adapter.
		mAdapter.onItemSwiped(viewHolder, viewHolder.getAdapterPosition(), direction);
	}


}
