package dk.velberel.bnet.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes list rows with a way back: a removed row is queued and an undo bar shows at the bottom of
 * the layout. Undo puts the queued rows back; otherwise the queue goes to the adapter for deleting
 * when the bar times out or the owner sends it (executeQueue).
 */
public class DeleteWithUndo {

    public interface IDeleteWithUndo {
        void addUndoItems(List<Object> items);

        void executeDeleteQueue(List<Object> items);

        void itemsRemovedNotYetDeleted();

        List<?> getDataset();

        RecyclerView.Adapter<?> getAdapter();
    }

    private static final long UNDO_TIME = 4000;

    private final IDeleteWithUndo owner;
    private final TextView undoBar;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = this::executeQueue;
    private List<Object> queue = new ArrayList<>();

    public DeleteWithUndo(Context context, IDeleteWithUndo owner, RelativeLayout coordinatorLayout) {
        this.owner = owner;
        undoBar = new TextView(context);
        undoBar.setText(R.string.delete_with_undo_undo);
        undoBar.setTextColor(Color.WHITE);
        undoBar.setBackgroundColor(Color.DKGRAY);
        undoBar.setGravity(Gravity.CENTER);
        int padding = Converter.dpToPx(context, 16);
        undoBar.setPadding(padding, padding, padding, padding);
        undoBar.setVisibility(View.GONE);
        undoBar.setOnClickListener(v -> undo());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        coordinatorLayout.addView(undoBar, params);
    }

    /**
     * Takes the row at the position out of the list and queues it.
     */
    public void addItemToRemoveList(int position) {
        queue.add(owner.getDataset().remove(position));
        // Every row is rebound, so the positions the rows hold stay current.
        owner.getAdapter().notifyDataSetChanged();
        owner.itemsRemovedNotYetDeleted();
        undoBar.setVisibility(View.VISIBLE);
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, UNDO_TIME);
    }

    private void undo() {
        List<Object> items = queue;
        resetItemsToDelete();
        owner.addUndoItems(items);
    }

    /**
     * Hands the queued rows to the owner for deleting and empties the queue.
     */
    public void executeQueue() {
        List<Object> items = queue;
        resetItemsToDelete();
        owner.executeDeleteQueue(items);
    }

    public void resetItemsToDelete() {
        queue = new ArrayList<>();
        handler.removeCallbacks(timeout);
        undoBar.setVisibility(View.GONE);
    }
}
