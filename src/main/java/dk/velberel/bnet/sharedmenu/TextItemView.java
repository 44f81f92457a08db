/*
 * History row that looks up its TextView once in the constructor and sets it from a TextItem on
 * each bind.
 */
package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.ListItem;

/**
 * Row for a TextItem: its text. It does not swipe.
 */
public class TextItemView extends HistoryItemView {
    private final TextView text;

    public TextItemView(View itemView, Context context) {
        super(itemView, context);
        text = itemView.findViewById(R.id.history_text_item_text);
    }

    @Override
    public void init(ListItem item) {
        // The bound ListItem must be a TextItem, or the cast throws.
        text.setText(((TextItem) item).getText());
    }
}
