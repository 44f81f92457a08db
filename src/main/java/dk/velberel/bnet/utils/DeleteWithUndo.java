package dk.velberel.bnet.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes a deleted row out of its list at once but holds back the delete: an undo bar at the bottom
 * of the given layout puts the rows back; when the bar times out, or executeQueue is called, the
 * adapter deletes the queued rows.
 */
public class DeleteWithUndo {

    /**
     * The adapter whose rows are deleted.
     */
    public interface IDeleteWithUndo {
        void addUndoItems(List<Object> items);

        void executeDeleteQueue(List<Object> items);

        void itemsRemovedNotYetDeleted();

        List<?> getDataset();

        RecyclerView.Adapter<?> getAdapter();
    }

    private static final int UNDO_MILLIS = 3500;

    private final IDeleteWithUndo callback;
    private final TextView undoBar;
    private List<Object> itemsToDelete = new ArrayList<>();
    private final Runnable timeout = this::executeQueue;

    public DeleteWithUndo(Context context, IDeleteWithUndo callback, RelativeLayout coordinatorLayout) {
        this.callback = callback;
        undoBar = new TextView(context);
        undoBar.setText(R.string.delete_with_undo_undo);
        undoBar.setGravity(Gravity.CENTER);
        undoBar.setPadding(0, 40, 0, 40);
        undoBar.setBackgroundColor(0xFF323232);
        undoBar.setTextColor(0xFFFFFFFF);
        undoBar.setVisibility(View.GONE);
        undoBar.setOnClickListener(v -> undo());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        coordinatorLayout.addView(undoBar, params);
    }

    public void addItemToRemoveList(int position) {
        itemsToDelete.add(callback.getDataset().remove(position));
        callback.getAdapter().notifyItemRemoved(position);
        callback.itemsRemovedNotYetDeleted();
        undoBar.setVisibility(View.VISIBLE);
        undoBar.removeCallbacks(timeout);
        undoBar.postDelayed(timeout, UNDO_MILLIS);
    }

    private void undo() {
        List<Object> items = itemsToDelete;
        resetItemsToDelete();
        callback.addUndoItems(items);
    }

    /**
     * Deletes the queued rows now.
     */
    public void executeQueue() {
        List<Object> items = itemsToDelete;
        resetItemsToDelete();
        callback.executeDeleteQueue(items);
    }

    /**
     * Forgets the queued rows without deleting them.
     */
    public void resetItemsToDelete() {
        itemsToDelete = new ArrayList<>();
        undoBar.removeCallbacks(timeout);
        undoBar.setVisibility(View.GONE);
    }
}
