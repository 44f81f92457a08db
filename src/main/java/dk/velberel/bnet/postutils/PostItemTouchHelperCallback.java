package dk.velberel.bnet.postutils;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.utils.SlideType;

/**
 * Swipes a list's rows: to the right archives (or, in a RESTORE list, restores) the row, to the
 * left deletes it; the adapter does either.
 */
public class PostItemTouchHelperCallback extends ItemTouchHelper.SimpleCallback {
    private final IPostTouchHelperAdapter adapter;

    public PostItemTouchHelperCallback(IPostTouchHelperAdapter adapter, SlideType slideType) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (direction == ItemTouchHelper.RIGHT) {
            adapter.onItemArchive(viewHolder.getAdapterPosition());
        } else {
            adapter.onItemDelete(viewHolder.getAdapterPosition());
        }
    }
}
