package dk.velberel.bnet.api.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.feed.model.MediaItem;

/**
 * Shows a media item: an image through the authenticated image loader (a placeholder when it
 * can't be had), a video as a thumbnail made from it, with a play icon over the middle when asked for.
 */
public class VideoPictureImageView extends CustomNetworkImageView {

    private final Drawable playIcon;
    private boolean playIconVisible = false;

    public VideoPictureImageView(Context context) {
        this(context, null);
    }

    public VideoPictureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playIcon = ContextCompat.getDrawable(context, R.drawable.video_play_icon);
        setScaleType(ScaleType.CENTER_CROP);
        setErrorImageResId(R.drawable.image_placeholder);
    }

    /**
     * Loads the item's thumbnail or full image; a video also gets its play icon.
     */
    public void init(MediaItem mediaItem, MediaItem.Size size) {
        String url = size == MediaItem.Size.THUMBNAIL ? mediaItem.getThumbnailUrl() : mediaItem.getImageUrl();
        if (mediaItem.getType() == MediaItem.MediaType.Image) {
            setPlayIconVisibility(false);
            setImageUrl(url, VolleySingleton.getInstance().getImageLoader());
        } else {
            // The placeholder shows until a thumbnail is made from the video.
            setDefaultImageResId(R.drawable.image_placeholder);
            setPlayIconVisibility(true);
            setVideoUrl(url, VolleySingleton.getInstance().getImageLoader());
        }
    }

    public void setPlayIconVisibility(boolean visible) {
        playIconVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (playIconVisible) {
            int size = Math.min(getWidth(), getHeight()) / 3;
            int left = (getWidth() - size) / 2;
            int top = (getHeight() - size) / 2;
            playIcon.setBounds(left, top, left + size, top + size);
            playIcon.draw(canvas);
        }
    }
}
