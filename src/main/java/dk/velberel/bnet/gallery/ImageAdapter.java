/*
 * Supplies GalleryImageView cells to an adapter view from its own list of media items. Each cell
 * is bound to one item and told whether the listener currently reports selection mode, so the
 * overlay follows that state on every rebind. Additions go to the private list and notify the
 * view, and the count and item lookup read that same list.
 */
package dk.velberel.bnet.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import dk.velberel.bnet.feed.model.MediaItem;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Adapter binding ImageView to images for viewing.
 */
public class ImageAdapter extends ArrayAdapter<MediaItem> {
    private final Context mContext;
    /**
     * Backing list read by getCount and getItem in place of the list ArrayAdapter keeps; only add
     * and the two addAll overloads write to it.
     */
    private ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();
    private GalleryAdapter.GalleryListener mGalleryListener;

    /**
     * Construct a ImageAdapter
     * @param context context
     */
    public ImageAdapter(Context context) {
        super(context, 0);
        mContext = context;
    }

    /**
     * Construct a ImageAdapter
     * @param context context
     * @param resource resource
     * @param textViewResourceId textViewResourceId
     */
    public ImageAdapter(Context context, int resource, int textViewResourceId) {
        // The resource ids go to ArrayAdapter, but getView builds its own GalleryImageView cells.
        super(context, resource, textViewResourceId);
        mContext = context;
    }

    /**
     * Set the Listener for this adapter
     * @param galleryListener galleryListener
     */
    public void setGalleryListener(GalleryAdapter.GalleryListener galleryListener) {
        mGalleryListener = galleryListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are cast, so convertView must be a cell this adapter created.
        GalleryImageView imageView = convertView == null ? new GalleryImageView(mContext) : (GalleryImageView) convertView;
        MediaItem item = getItem(position);

        // With no listener set, cells are bound as not in selection mode.
        boolean isInSelectionMode = mGalleryListener != null && mGalleryListener.isInSelectionMode();
        imageView.init(item, isInSelectionMode);

        return imageView;
    }

    @Override
    public void add(MediaItem image) {
        mediaItems.add(image);
        notifyDataSetChanged();
    }

    @Override
    public void addAll(MediaItem... images) {
        for (MediaItem image : images) {
            mediaItems.add(image);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addAll(Collection<? extends MediaItem> collection) {
        mediaItems.addAll(collection);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mediaItems.size();
    }

    @Override
    public MediaItem getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return mediaItems.get(position);
    }
}
