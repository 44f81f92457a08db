package dk.velberel.bnet.area.attendance.old.other;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.area.attendance.old.models.IPickupItem;

/**
 * A row of the pickup list: shows its item and tells whether a swipe may move it, and which parts
 * slide (the main container) and show behind it (the backgrounds).
 */
public abstract class PickupRowItem extends RecyclerView.ViewHolder {

    public PickupRowItem(View itemView, Context context) {
        super(itemView);
    }

    public abstract void init(IPickupItem item);

    public abstract boolean isSwipeable();

    public abstract RelativeLayout getMainContainer();

    public abstract RelativeLayout getNegativeBackground();

    public abstract RelativeLayout getPositiveBackground();
}
