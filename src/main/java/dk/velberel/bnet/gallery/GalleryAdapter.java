/*
 * Groups media items into one RecyclerView cell per calendar day and exposes the items the user
 * has selected across all cells. Adding an item looks for an existing day group by comparing dates
 * formatted as day, month and year. When none matches, it creates a new group at the end of the
 * list, so cells follow the order in which each day was first seen rather than date order. Each
 * cell view gets its day group, the shared listener and the context.
 */
package dk.velberel.bnet.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.feed.model.MediaItem;
import dk.velberel.bnet.models.GalleryItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 *  Make a GalleryAdapter with one cell per day of images.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryItemView> {
    /**
     * Day groups in cell order; the cell at position n shows items.get(n).
     */
    private ArrayList<GalleryItem> items = new ArrayList<GalleryItem>();
    private final Context mContext;
    private SimpleDateFormat dayFormat;
    private GalleryListener mGalleryListener;

    /**
     * Construct a gallery
     * @param context Context
     */
    public GalleryAdapter(Context context) {
        mContext = context;
        // The pattern keeps only day, month and year, so uploads at 09:00 and 21:00 on the same
        // day format to the same string and share one cell; the formatter uses the default locale
        // and time zone.
        dayFormat = new SimpleDateFormat("d-M-y");
    }

    /**
     * Add a single item to the gallery
     * @param mediaItem item added
     */
    private void addMediaItem(MediaItem mediaItem) {
        addMediaItemToGalleryItem(mediaItem);
        notifyDataSetChanged();
    }

    private void addMediaItemToGalleryItem(MediaItem mediaItem) {
        // Looks up the day group with a linear scan, so each addition compares against every
        // existing group until a match is found.
        GalleryItem item = getItem(mediaItem.uploadDate);

        if (item != null) {
            item.addMediaItem(mediaItem);

        } else {
            item = new GalleryItem(mediaItem.uploadDate);
            item.addMediaItem(mediaItem);
            items.add(item);
        }
    }

    /**
     * Returns the first group whose date formats to the same day string as date, or null when none
     * matches, including when the list is empty.
     */
    private GalleryItem getItem(Date date) {
        for (GalleryItem item : items) {
            if (dayFormat.format(item.getDate()).equals(dayFormat.format(date))) {
                return item;
            }
        }
        return null;
    }

    /**
     * Add array of items to the gallery
     * @param mediaItems items added
     */
    public void addMediaItems(MediaItem... mediaItems) {
        for (MediaItem mediaItem : mediaItems) {
            addMediaItem(mediaItem);
        }
        notifyDataSetChanged();
    }

    /**
     * Clear all items from gallery
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public ArrayList<MediaItem> getSelectedItems() {
        // Gathers the selections of every day group into a new list in cell order; the local name
        // shadows the field, hence this.items below.
        ArrayList<MediaItem> items = new ArrayList<>();

        for (GalleryItem item : this.items) {
            items.addAll(item.getSelectedItems());
        }

        return items;
    }

    @Override
    public void onBindViewHolder(GalleryItemView holder, int position) {
        holder.init(items.get(position));
    }

    @Override
    public GalleryItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
        // The listener is handed over when the holder is created, so setListener must run before
        // cells are first created for those cells to receive it.
        return new GalleryItemView(itemView, mGalleryListener, mContext);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Receives clicks on the items of the gallery.
     */
    public interface GalleryListener {
        void onClick(MediaItem mediaItem, GalleryItem galleryItem);
        void onLongClick(MediaItem mediaItem, GalleryItem galleryItem);
        boolean isInSelectionMode();
    }

    /**
     * Set the Listener for this adapter
     * @param galleryListener galleryListener
     */
    public void setListener(GalleryListener galleryListener) {
        mGalleryListener = galleryListener;
    }
}
