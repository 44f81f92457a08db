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

    public abstract RelativeLayout getNegativeBackground();

    public abstract RelativeLayout getMainContainer();

    public abstract boolean isSwipeable();
}
