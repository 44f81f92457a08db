package dk.velberel.bnet.feed.shared;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import dk.velberel.bnet.api.image.VideoPictureImageView;
import dk.velberel.bnet.feed.dialoggallery.DialogGalleryMediaHolder;
import dk.velberel.bnet.feed.model.MediaItem;
import dk.velberel.bnet.utils.Converter;

/**
 * A row of up to three of a feed item's pictures and videos; a tap opens the tapped one as the
 * gallery pages do. Hidden when the item has none.
 */
public class CollageView extends LinearLayout {

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initCollage(MediaItem[] mediaItems) {
        removeAllViews();
        setVisibility(mediaItems == null || mediaItems.length == 0 ? GONE : VISIBLE);
        for (int i = 0; mediaItems != null && i < Math.min(3, mediaItems.length); i++) {
            VideoPictureImageView image = new VideoPictureImageView(getContext());
            addView(image, new LayoutParams(0, Converter.dpToPx(getContext(), 120), 1));
            new DialogGalleryMediaHolder(image).bindMediaItem(mediaItems[i], mediaItems);
        }
    }
}
