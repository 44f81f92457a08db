package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.models.ListItem;

/**
 * A row of the history list (HistoryAdapter): binds its ListItem and tells the swipe callback
 * whether it slides, what slides and what shows behind it.
 */
public abstract class HistoryItemView extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

    public HistoryItemView(View itemView, Context context) {
        super(itemView);
    }

    public abstract void init(ListItem item);

    // A row that does not slide keeps the defaults below: nothing slides and nothing shows behind it.

    public RelativeLayout getNegativeBackground() {
        return null;
    }

    public RelativeLayout getMainContainer() {
        return null;
    }

    public boolean isSwipeable() {
        return false;
    }

    @Override
    public void onItemSelected() {
    }

    @Override
    public void onItemClear() {
    }
}
