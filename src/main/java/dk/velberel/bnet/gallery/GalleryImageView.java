/*
 * Shows one square thumbnail cell for a media item, with an overlay that marks it as selected.
 * Both constructors inflate the cell layout into this view and then look up the image and overlay
 * children, which init and setSelected rely on.
 */
package dk.velberel.bnet.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.image.VideoPictureImageView;
import dk.velberel.bnet.feed.model.MediaItem;

public class GalleryImageView extends RelativeLayout {
    private final Context mContext;
    private VideoPictureImageView imageView;
    private View overlay;


    public GalleryImageView(Context context) {
        super(context);
        mContext = context;
        inflate(context, R.layout.gallery_image_item, this);
        setup();
    }

    private void setup() {
        imageView = findViewById(R.id.gallery_image_item_imageview);
        overlay = findViewById(R.id.gallery_image_overlay);
    }

    public void init(MediaItem mediaItem, boolean inSelectionMode) {
        imageView.init(mediaItem, MediaItem.Size.THUMBNAIL);
        // The overlay shows only when the item is selected and the grid is in selection mode;
        // outside selection mode a selected item looks unselected.
        overlay.setVisibility((mediaItem.isSelected() && inSelectionMode ? View.VISIBLE : View.GONE));
    }

    public GalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate(context, R.layout.gallery_image_item, this);
        setup();
    }

    /**
     * Passes the width constraint for both dimensions, so a cell measured with an exact width of
     * 120 px is measured 120 px tall.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set height of cell to be same as width
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void setSelected(boolean selected) {
        // Shows or hides the overlay directly, without the selection-mode check that init applies.
        overlay.setVisibility((selected ? View.VISIBLE : View.GONE));
    }
}
