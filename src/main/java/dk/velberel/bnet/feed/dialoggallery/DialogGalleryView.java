package dk.velberel.bnet.feed.dialoggallery;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.feed.model.MediaItem;

/**
 * A feed item's media as pages swiped sideways, one DialogGalleryAdapter page each.
 */
public class DialogGalleryView extends RecyclerView {

    public DialogGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    /**
     * Shows the media; null shows nothing.
     */
    public void addMediaItems(MediaItem[] mediaItems) {
        if (mediaItems != null) {
            setAdapter(new DialogGalleryAdapter(mediaItems));
        }
    }
}
