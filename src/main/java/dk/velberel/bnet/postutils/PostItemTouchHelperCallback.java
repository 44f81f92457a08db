package dk.velberel.bnet.postutils;

import android.graphics.Canvas;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.sharedmenu.ItemTouchHelperViewHolder;
import dk.velberel.bnet.utils.SlideType;
import dk.velberel.bnet.views.IDualTouch;

/**
 * Swipes the rows (IDualTouch) of an IPostTouchHelperAdapter both ways: the row's main part slides
 * over its positive (right) or negative (left) background, and a finished swipe archives (right)
 * or deletes (left) it. Rows that are not swipeable stay put.
 */
public class PostItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final IPostTouchHelperAdapter mAdapter;

    public PostItemTouchHelperCallback(IPostTouchHelperAdapter adapter, SlideType slideType) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        boolean swipeable = viewHolder instanceof IDualTouch && ((IDualTouch) viewHolder).isSwipeable();
        return swipeable ? makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) : 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (direction == ItemTouchHelper.RIGHT) {
            mAdapter.onItemArchive(viewHolder.getAdapterPosition());
        } else {
            mAdapter.onItemDelete(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        IDualTouch row = (IDualTouch) viewHolder;
        RelativeLayout main = row.getMainContainer();
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE || main == null) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            return;
        }
        if (dX > 0) {
            row.getPositiveBackground();
        } else if (dX < 0) {
            row.getNegativeBackground();
        }
        main.setTranslationX(dX);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}
