/*
 * Supplies AlbumItem rows to an AdapterView, each drawn by an AlbumItemView. Items go in through
 * add or addAll, which append to the adapter's own albums list and then ask the view to refresh.
 * getView then binds the item at each position to a new or recycled view.
 */
package dk.velberel.bnet.newgallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import dk.velberel.bnet.gallery.GalleryAdapter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Keeps rows in its own albums list instead of ArrayAdapter's storage. getCount and getItem
 * are overridden to read it. Any inherited method not overridden here works on the superclass
 * list, which this class never fills.
 */
public class AlbumAdapter extends ArrayAdapter<AlbumItem> {


    private final Context mContext;

    private ArrayList<AlbumItem> albums = new ArrayList<>();
    private GalleryAdapter.GalleryListener mGalleryListener;


    public AlbumAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        mContext = context;

    }

    public AlbumAdapter(final Context context) {

        super(context, 0);
        mContext = context;
    }


    /**
     * The recycled view is cast to AlbumItemView, so the parent must hold only views made by this
     * adapter.
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        AlbumItemView view;

        if (convertView == null) {

            view = new AlbumItemView(mContext);
        } else {
            view = (AlbumItemView) convertView;
        }

        view.init(getItem(position));

        return view;
    }


    @Override
    public void add(final AlbumItem item) {
        // The superclass add is bypassed, so the explicit notifyDataSetChanged is what makes the
        // view read getCount and getItem again.
        albums.add(item);
        notifyDataSetChanged();
    }

    @Override
    public void addAll(final Collection<? extends AlbumItem> items) {
        albums.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public AlbumItem getItem(final int position) {
        // A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException.
        return albums.get(position);
    }

    @Override
    public void addAll(final AlbumItem... elements) {
        // Adds every element before the single refresh, so a long array triggers one redraw, not
        // one per item.
        for (AlbumItem element : elements) {
            albums.add(element);
        }
        notifyDataSetChanged();
    }


    public void setGalleryListener(final GalleryAdapter.GalleryListener galleryListener) {
        mGalleryListener = galleryListener;
    }
}
