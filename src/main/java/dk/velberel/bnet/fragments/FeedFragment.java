/*
 * Shows a feed fetched from the server as one scrolling list of cells. Each resume reloads the
 * feed through VolleyFeedHandles, rebuilds entries with stickies first and items after, and tells
 * the adapter to redraw. The adapter reads entries directly, so that list is the state shared by
 * the fetch callback and binding. A tap on a cell passes its entry to open, which switches to the
 * sticky's own fragment or to a DetailsFragment carrying the item.
 */
package dk.velberel.bnet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.model.FeedItemFactory;
import dk.velberel.bnet.feed.model.IFeedItem;
import dk.velberel.bnet.feed.model.MealPlanFeedItem;
import dk.velberel.bnet.feed.model.stickies.StickyFactory;
import dk.velberel.bnet.feed.model.stickies.StickyFeedItem;
import dk.velberel.bnet.utils.Alert.AlertManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's home: the parent's sticky cards, then the feed items, one cell each. A tap on a
 * sticky opens its screen, a tap on an item its details.
 */
public class FeedFragment extends BaseFragment {

    /**
     * The adapter's backing list. It is filled only in the feed callback, so it stays empty until
     * the first response arrives.
     */
    private final List<IFeedItem> entries = new ArrayList<>();
    private RecyclerView list;

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed, container, false);
        topbar = view.findViewById(R.id.feed_topbar);
        setupTopbar(getString(R.string.feed_title), false, false);
        list = view.findViewById(R.id.feed_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new FeedAdapter());
        return view;
    }

    @Override
    public void normalResume() {
        // Runs on every resume, so coming back from a detail screen loads the feed again.
        new VolleyFeedHandles(context).getFeed(new NetworkListener<JsonObject>() {
            @Override
            public void acceptResponse(JsonObject feed) {
                // Cleared before refilling, so a second load replaces the previous entries instead
                // of adding to them.
                entries.clear();
                for (JsonElement sticky : feed.getAsJsonArray("Stickies")) {
                    StickyFeedItem item = StickyFactory.getSticky(sticky);
                    // A null from the factory is skipped, which keeps nulls out of entries;
                    // onBindViewHolder casts entries without checking for null.
                    if (item != null) {
                        entries.add(item);
                    }
                }
                for (JsonElement element : feed.getAsJsonArray("Items")) {
                    IFeedItem item = FeedItemFactory.getFeedItem(element);
                    if (item != null) {
                        entries.add(item);
                    }
                }
                // One full refresh after both loops, because both the count and the order of
                // entries may have changed.
                list.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(String error, int statusCode, byte[] data) {
                // On failure the previous entries stay on screen and only the status code is
                // shown.
                AlertManager.showErrorCode(context, String.valueOf(statusCode));
            }
        });
    }

    private void open(IFeedItem entry) {
        if (entry instanceof StickyFeedItem) {
            Fragment screen = ((StickyFeedItem) entry).getFragment(context);
            // A sticky that returns no fragment does nothing when tapped.
            if (screen != null) {
                activityCallback.switchFragment(screen);
            }
            return;
        }
        DetailsFragment details = new DetailsFragment();
        Bundle arguments = new Bundle();
        // The whole item goes into the arguments as a Serializable under the "feeditem" key.
        arguments.putSerializable("feeditem", entry);
        details.setArguments(arguments);
        activityCallback.switchFragment(details);
    }

    private class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A bare anonymous holder: the cell's views are looked up by id on every bind and are
            // not cached in the holder.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.feed_cell, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            IFeedItem entry = entries.get(position);
            View cell = holder.itemView;
            NetworkImageView icon = cell.findViewById(R.id.feed_cell_icon);
            // Clearing the URL first keeps a recycled cell from showing the previous entry's
            // image.
            icon.setImageUrl(null, VolleySingleton.getInstance().getImageLoader());
            String title, text, second;
            if (entry instanceof StickyFeedItem) {
                StickyFeedItem sticky = (StickyFeedItem) entry;
                sticky.loadImageResource(icon, context);
                title = sticky.getStickyString(context);
                text = sticky.getDetails(context);
                second = sticky.getDetailsSecond(context);
            } else {
                FeedItem item = (FeedItem) entry;
                // A default resource of 0 means no placeholder, so an item without media keeps the
                // cleared icon.
                icon.setDefaultImageResId(0);
                if (item.mediaItems != null && item.mediaItems.length > 0) {
                    icon.setImageUrl(item.mediaItems[0].getThumbnailUrl(), VolleySingleton.getInstance().getImageLoader());
                }
                title = item.title;
                // Meal plans show today's teaser, trimmed; every other item shows its content.
                text = item instanceof MealPlanFeedItem ? ((MealPlanFeedItem) item).getTodaysTeaser(context).trim() : item.content;
                // Formats the date as day number, full month name and four-digit year in the
                // default locale. With no date the result is null, and the second line is hidden
                // below.
                second = item.publishDate == null ? null : new SimpleDateFormat("d. MMMM yyyy").format(item.publishDate);
            }
            ((TextView) cell.findViewById(R.id.feed_cell_title)).setText(title);
            ((TextView) cell.findViewById(R.id.feed_cell_text)).setText(text);
            TextView secondView = cell.findViewById(R.id.feed_cell_second);
            secondView.setText(second);
            // Hidden for both null and empty text, so an entry without a second line leaves no
            // blank gap.
            secondView.setVisibility(second == null || second.isEmpty() ? View.GONE : View.VISIBLE);
            // The listener captures the entry of this bind, so a recycled cell opens whatever it
            // currently shows.
            cell.setOnClickListener(v -> open(entry));
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }
}
