/*
 * Feeds autocomplete suggestions of PostAddress entries, matched on EmailName. The full list is
 * cloned once at construction into itemsAll. The filter searches that clone for names starting
 * with the typed text, ignoring case, and publishResults replaces the shown contents with the
 * matches. Because the superclass holds the caller's list, clear and add change that same list.
 * itemsAll stays fixed as the source for every search and for getItem(String).
 */
package dk.velberel.bnet.postutils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import dk.velberel.bnet.models.PostAddress;

import java.util.ArrayList;

public class PostAddressAdapter extends ArrayAdapter<PostAddress> {

    private final ArrayList<PostAddress> itemsAll;
    private final ArrayList<PostAddress> suggestions;
    private final ArrayList<PostAddress> items;
    private final Context mContext;
    private final int viewResourceId;

    public PostAddressAdapter(final Context context, final int textViewResourceId, final ArrayList<PostAddress> items) {
        super(context, textViewResourceId, items);
        mContext = context;
        this.items = items;
        // A shallow copy taken before any filtering: a new list object holding the same
        // PostAddress entries, so later clear calls on items do not empty it.
        this.itemsAll = (ArrayList<PostAddress>) items.clone();
        this.suggestions = new ArrayList<>();
        this.viewResourceId = textViewResourceId;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        PostAddressItemView view;

        if (convertView == null) {

            view = new PostAddressItemView(mContext);
        } else {
            view = (PostAddressItemView) convertView;
        }

        view.init(getItem(position));

        return view;
    }

    /**
     * Exact, case-sensitive match against the full list, so it also finds entries hidden by the
     * current filter; it returns null when none matches.
     */
    public PostAddress getItem(String item) {
        for (PostAddress address : itemsAll) {
            if (address.EmailName.equals(item)) {
                return address;
            }
        }
        return null;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    public Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(final Object resultValue) {
            return ((PostAddress) resultValue).EmailName;
        }

        @Override
        protected FilterResults performFiltering(final CharSequence constraint) {
            // A null constraint yields empty results with count 0, which publishResults ignores.
            if (constraint != null) {
                suggestions.clear();
                for (PostAddress address : itemsAll) {
                    // Prefix test on lower-cased text: typing "sc" matches "School office" and
                    // "SCOUTS" but not "Preschool".
                    if (address.EmailName.toLowerCase().startsWith(constraint.toString()
                            .toLowerCase())) {
                        suggestions.add(address);
                    }
                }
                FilterResults filterResults = new FilterResults();
                // A copy: the next pass fills the list again while these are being shown.
                filterResults.values = new ArrayList<>(suggestions);
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(final CharSequence constraint, final FilterResults results) {
            ArrayList<PostAddress> filteredList = (ArrayList<PostAddress>) results.values;
            // With zero matches the list is left as it was, so text with no hits keeps showing the
            // previous suggestions instead of an empty list.
            if (results.count > 0) {
                clear();
                for (PostAddress p : filteredList) {
                    add(p);
                }
                notifyDataSetChanged();
            }
        }
    };
}
