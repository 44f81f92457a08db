package dk.velberel.bnet.feed.views;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.feed.model.OverviewSubType;

/**
 * One row of a child's day overview, such as "Ida has slept".
 */
public class OverviewRowView extends AppCompatTextView {

    public OverviewRowView(Context context) {
        super(context);
    }

    public void init(OverviewSubType type, String displayName) {
        setText(String.format(getResources().getStringArray(R.array.feed_overview_rows)[type.ordinal()], displayName));
    }
}
