package dk.velberel.bnet.utils;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.utils.style.NBStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes swiped rows out of a list but keeps them for a while, with an Undo button at the bottom of
 * the screen: Undo hands them back to the list, executeQueue hands them on to be deleted.
 */
public class DeleteWithUndo {

    /**
     * The list whose rows are removed: its adapter and data, and what to do with removed rows.
     */
    public interface IDeleteWithUndo {
        void addUndoItems(List<Object> items);

        void executeDeleteQueue(List<Object> items);

        void itemsRemovedNotYetDeleted();

        RecyclerView.Adapter<?> getAdapter();

        List<?> getDataset();
    }

    private final IDeleteWithUndo owner;
    private final List<Object> itemsToDelete = new ArrayList<>();
    private final TextView undo;

    public DeleteWithUndo(Context context, IDeleteWithUndo owner, RelativeLayout container) {
        this.owner = owner;
        undo = new TextView(context);
        undo.setText(R.string.attendance_undo);
        undo.setPadding(48, 24, 48, 24);
        NBStyle.textView(undo, NBStyle.Weight.bold, NBStyle.Size.text_normal, NBStyle.Color.navigationbar_buttons);
        undo.setVisibility(View.GONE);
        undo.setOnClickListener(v -> {
            owner.addUndoItems(new ArrayList<>(itemsToDelete));
            resetItemsToDelete();
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.addView(undo, params);
    }

    /**
     * Takes the row at the position out of the list and keeps it until Undo or executeQueue.
     */
    public void addItemToRemoveList(int position) {
        itemsToDelete.add(owner.getDataset().remove(position));
        owner.getAdapter().notifyItemRemoved(position);
        owner.itemsRemovedNotYetDeleted();
        undo.setVisibility(View.VISIBLE);
    }

    public void resetItemsToDelete() {
        itemsToDelete.clear();
        undo.setVisibility(View.GONE);
    }

    /**
     * Hands the kept rows on to be deleted; they can no longer be undone.
     */
    public void executeQueue() {
        if (!itemsToDelete.isEmpty()) {
            owner.executeDeleteQueue(new ArrayList<>(itemsToDelete));
        }
        resetItemsToDelete();
    }
}
