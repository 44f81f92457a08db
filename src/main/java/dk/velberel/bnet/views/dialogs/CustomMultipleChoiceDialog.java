/*
 * Shows a titled list of DialogItemModel rows, each drawn as one line of text in the model's own
 * colour. Clicks go to whatever listener the caller sets. The list view is created in the
 * constructor, so init and setListViewListener can be called in either order after construction.
 */
package dk.velberel.bnet.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A dialog with a title and a list of choices, each in its own colour.
 */
public class CustomMultipleChoiceDialog extends Dialog {

    private final ListView listView;

    public CustomMultipleChoiceDialog(Context context) {
        super(context);
        listView = new ListView(context);
        setContentView(listView);
    }

    public void init(ArrayList<DialogItemModel> items, String title) {
        setTitle(title);
        listView.setAdapter(new ArrayAdapter<DialogItemModel>(getContext(), android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The root of simple_list_item_1 is a TextView, so the cast holds. Text and colour
                // are set on every call because recycled rows still show the previous item's
                // values.
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(getItem(position).getName());
                row.setTextColor(getItem(position).getColor());
                return row;
            }
        });
    }

    public void setListViewListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
