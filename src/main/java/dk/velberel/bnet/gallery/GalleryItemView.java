package dk.velberel.bnet.gallery;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.GalleryItem;

import java.text.DateFormat;

/**
 * One day of the gallery: the day as a header over a three-column grid of its pictures.
 */
public class GalleryItemView extends RecyclerView.ViewHolder {

    private static final int COLUMNS = 3;

    private final GalleryAdapter.GalleryListener listener;
    private final Context context;
    private final TextView header;
    private final GridView grid;

    public GalleryItemView(View itemView, GalleryAdapter.GalleryListener listener, Context context) {
        super(itemView);
        this.listener = listener;
        this.context = context;
        header = itemView.findViewById(R.id.gallery_item_header);
        grid = itemView.findViewById(R.id.gallery_item_grid);
        grid.setNumColumns(COLUMNS);
    }

    public void init(final GalleryItem galleryItem) {
        header.setText(DateFormat.getDateInstance(DateFormat.LONG).format(galleryItem.getDate()));
        final ImageAdapter adapter = new ImageAdapter(context);
        adapter.setGalleryListener(listener);
        adapter.addAll(galleryItem.getItems());
        grid.setAdapter(adapter);
        // A grid in a scrolling list measures one row only, so it is given the height of all its rows.
        int rows = (adapter.getCount() + COLUMNS - 1) / COLUMNS;
        grid.getLayoutParams().height = rows * context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        grid.setOnItemClickListener((parent, view, position, id) -> listener.onClick(adapter.getItem(position), galleryItem));
        grid.setOnItemLongClickListener((parent, view, position, id) -> {
            listener.onLongClick(adapter.getItem(position), galleryItem);
            return true;
        });
    }
}
