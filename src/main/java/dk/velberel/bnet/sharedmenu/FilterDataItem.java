/*
 * Represents the search field as a row in the history list. It has no id and no dates, every
 * compareTo returns 0, and its type is FILTERFIELD. filter passes each query to the FilterListener
 * if one has been set, and the enabled flag is only stored for callers.
 */
package dk.velberel.bnet.sharedmenu;

import dk.velberel.bnet.models.ListItem;

import java.io.Serializable;
import java.util.Date;

public class FilterDataItem implements ListItem, Serializable {
    private boolean enabled = false;

    private FilterListener filterListener;


    @Override
    public int getId() {
        return 0;
    }

    @Override
    public Date getFrom() {
        // Because the start date is null, the adapter's undo sort puts this row first.
        return null;
    }

    @Override
    public Date getUntil() {
        return null;
    }

    @Override
    public ListItem.type getType() {
        return type.FILTERFIELD;
    }

    @Override
    public int compareTo(Object compareTo) {
        return 0;
    }

    public void filter(String query) {
        if(filterListener != null) {
            filterListener.filter(query);
        }
    }

    public interface FilterListener {
        void filter(String query);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }
}
