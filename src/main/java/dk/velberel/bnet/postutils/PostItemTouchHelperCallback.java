/*
 * Configures ItemTouchHelper for swipe-only rows and turns a finished swipe into an adapter call
 * chosen by direction. getMovementFlags decides for each row whether it may swipe, and onChildDraw
 * moves the row while the finger is down. onSelectedChanged and clearView tell an
 * ItemTouchHelperViewHolder when a gesture starts and when it ends.
 */
package dk.velberel.bnet.postutils;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.sharedmenu.ItemTouchHelperViewHolder;
import dk.velberel.bnet.utils.SlideType;
import dk.velberel.bnet.views.IDualTouch;

/**
 * Swipes the rows of an IPostTouchHelperAdapter: right archives (or restores), left deletes. A
 * row that is IDualTouch slides its main container over the matching background.
 */
public class PostItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final IPostTouchHelperAdapter mAdapter;

    /**
     * The slide type only changes what the adapter's backgrounds show, not the directions.
     */
    public PostItemTouchHelperCallback(IPostTouchHelperAdapter adapter, SlideType slideType) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Returning false means holding a row down never starts a drag.
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Rows that are not IDualTouch may always swipe; an IDualTouch row decides through
        // isSwipeable, which is checked each time ItemTouchHelper asks.
        boolean swipeable = !(viewHolder instanceof IDualTouch) || ((IDualTouch) viewHolder).isSwipeable();
        // The drag flags are 0, so rows can never be dragged to a new position.
        return makeMovementFlags(0, swipeable ? ItemTouchHelper.START | ItemTouchHelper.END : 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // END follows the layout direction: it is the right side in left-to-right layouts and the
        // left side in right-to-left ones.
        if (direction == ItemTouchHelper.END) {
            mAdapter.onItemArchive(viewHolder.getAdapterPosition());
        } else {
            mAdapter.onItemDelete(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder instanceof IDualTouch) {
            IDualTouch row = (IDualTouch) viewHolder;
            if (dX > 0) {
                row.getPositiveBackground();
            } else if (dX < 0) {
                row.getNegativeBackground();
            }
            row.getMainContainer().setTranslationX(dX);
        } else {
            // Non-swipe states and rows that are not IDualTouch use the default, which translates
            // the whole item view.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The super call runs first, so the library's cleanup happens before the row's own
        // onItemClear.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}
