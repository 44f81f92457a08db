package dk.velberel.bnet.area.attendance.old.other;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.attendance.old.models.IPickupItem;
import dk.velberel.bnet.area.attendance.old.models.PickupWeekHeader;
import dk.velberel.bnet.utils.style.NBStyle;

/**
 * The week header row of the pickup list; it does not swipe.
 */
public class PickupHeaderItemViewNew extends PickupRowItem {

    private final TextView title;

    public PickupHeaderItemViewNew(View view, Context context) {
        super(view, context);
        title = view.findViewById(R.id.pickup_row_item_header_title);
        NBStyle.textView(title, NBStyle.Weight.regular, NBStyle.Size.text_medium, NBStyle.Color.text_less_important);
    }

    @Override
    public void init(IPickupItem item) {
        title.setText(((PickupWeekHeader) item).getName());
    }

    @Override
    public boolean isSwipeable() {
        return false;
    }

    @Override
    public RelativeLayout getMainContainer() {
        return null;
    }

    @Override
    public RelativeLayout getNegativeBackground() {
        return null;
    }

    @Override
    public RelativeLayout getPositiveBackground() {
        return null;
    }
}
