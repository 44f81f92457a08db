/*
 * Backs a gallery of MediaItem entries drawn by GalleryImageView, keeping them in its own
 * mediaItems list rather than ArrayAdapter's storage; getCount and getItem read that list. add and
 * addAll append and refresh. getView binds each item together with the current selection mode.
 * getSelectedItems gathers the items whose isSelected flag is set.
 */
package dk.velberel.bnet.newgallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import dk.velberel.bnet.feed.model.MediaItem;
import dk.velberel.bnet.gallery.GalleryAdapter;
import dk.velberel.bnet.gallery.GalleryImageView;

import java.util.ArrayList;
import java.util.Collection;

public class NewImageAdapter extends ArrayAdapter<MediaItem> {


    private final Context mContext;

    private ArrayList<MediaItem> mediaItems = new ArrayList<>();
    private GalleryAdapter.GalleryListener mGalleryListener;
    private boolean selectionMode = false;

    public NewImageAdapter(final Context context) {
        super(context, 0);
        mContext = context;
    }

    public NewImageAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        mContext = context;
    }


    /**
     * Builds a new list in dataset order, so changing the returned list leaves the adapter alone,
     * though the items are the same objects.
     */
    public ArrayList<MediaItem> getSelectedItems() {
        ArrayList<MediaItem> items = new ArrayList<>();
        for (MediaItem item : mediaItems) {
            if (item.isSelected()) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The recycled view is cast to GalleryImageView, so the parent must hold only views made by
     * this adapter.
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        GalleryImageView view;

        if (convertView == null) {

            view = new GalleryImageView(mContext);
        } else {
            view = (GalleryImageView) convertView;
        }

        // The selection flag is passed on every bind, so the same view shows checkboxes or not
        // depending on the mode at that moment.
        view.init(getItem(position), selectionMode);

        return view;
    }

    /**
     * Returns the live list itself; edits through it skip notifyDataSetChanged, so the grid shows
     * them only after a later refresh.
     */
    public ArrayList<MediaItem> getAllItems() {

        return mediaItems;
    }

    @Override
    public void add(final MediaItem item) {
        // The superclass add is bypassed, so this notify is what makes the grid read getCount
        // again.
        mediaItems.add(item);
        notifyDataSetChanged();
    }

    @Override
    public void addAll(final Collection<? extends MediaItem> items) {
        mediaItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mediaItems.size();
    }

    @Override
    public MediaItem getItem(final int position) {
        return mediaItems.get(position);
    }

    @Override
    public void addAll(final MediaItem... elements) {
        for (MediaItem element : elements) {
            mediaItems.add(element);
        }
        notifyDataSetChanged();
    }


    public void setGalleryListener(final GalleryAdapter.GalleryListener galleryListener) {
        mGalleryListener = galleryListener;
    }

    /**
     * Does not refresh by itself: views already on screen keep the old mode until
     * notifyDataSetChanged or scrolling binds them again.
     */
    public void setSelectionMode(final boolean selectionMode) {
        this.selectionMode = selectionMode;
    }
}
