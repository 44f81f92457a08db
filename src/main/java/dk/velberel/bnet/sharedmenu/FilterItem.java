/*
 * A history-list row that holds a search field. The TextWatcher is added once in the constructor
 * and, after each change, sends the whole text to whichever FilterDataItem init bound last, so a
 * recycled row filters the item it now shows.
 */
package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.ListItem;

/**
 * Row for a FilterDataItem: a search field whose text goes to the item's filter as it is typed.
 * It does not swipe.
 */
public class FilterItem extends HistoryItemView {
    private FilterDataItem item;

    public FilterItem(View itemView, Context context) {
        super(itemView, context);
        EditText query = itemView.findViewById(R.id.history_filter_text);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Before the first init there is no item, and typing is ignored.
                if (item != null) {
                    item.filter(s.toString());
                }
            }
        });
    }

    @Override
    public void init(ListItem item) {
        // Only a FilterDataItem may be bound here; any other ListItem makes the cast throw.
        this.item = (FilterDataItem) item;
    }
}
