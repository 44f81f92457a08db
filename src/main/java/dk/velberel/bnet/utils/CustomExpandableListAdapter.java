/*
 * The adapter shows the headers list, while allHeaders keeps the constructor's list so each filter
 * starts from every question. filterData rebuilds headers and notifies the view, and all getters
 * read headers, so a group position refers to the filtered list. Rows use the platform's simple
 * list layouts and reuse convertView when one is given.
 */
package dk.velberel.bnet.utils;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Questions as groups, each with its answer as the one child; filterData keeps the questions whose
 * question or answer holds the query.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<String> allHeaders;
    private final HashMap<String, Spanned> items;
    private List<String> headers;

    public CustomExpandableListAdapter(Context context, ArrayList<String> headers, HashMap<String, Spanned> items) {
        this.context = context;
        // Both fields start as the same list; filterData gives headers a new list and only reads
        // allHeaders.
        this.allHeaders = headers;
        this.headers = headers;
        this.items = items;
    }

    public void filterData(String query) {
        // Case is folded with Locale.ROOT on both sides; an empty query matches every header,
        // since every string contains the empty string.
        String needle = query.toLowerCase(Locale.ROOT);
        headers = new ArrayList<>();
        for (String header : allHeaders) {
            if (header.toLowerCase(Locale.ROOT).contains(needle)
                    || items.get(header).toString().toLowerCase(Locale.ROOT).contains(needle)) {
                headers.add(header);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public String getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public Spanned getChild(int groupPosition, int childPosition) {
        return items.get(headers.get(groupPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which shift when filtering, so the adapter reports no stable ids.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_expandable_list_item_1, convertView, parent, getGroup(groupPosition));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_list_item_1, convertView, parent, getChild(groupPosition, childPosition));
    }

    private View row(int layout, View convertView, ViewGroup parent, CharSequence text) {
        // convertView is reused as a TextView; both platform layouts have a TextView at their
        // root.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false));
        view.setText(text);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
