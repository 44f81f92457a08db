package dk.velberel.bnet.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Network image that fits the view and zooms with a pinch (up to four times); a zoomed image pans
 * with a drag, and a tap tells the click listener. GalleryViewPager asks it before paging.
 */
public class ZoomableImageView extends NetworkImageView {

    private static final float MAX_ZOOM = 4f;

    private Matrix matrix;
    private float zoom = 1f;
    private float panX = 0f;
    private float panY = 0f;
    private float left = 0f;
    private float imageWidth = 0f;
    private ImageClickListener imageClickListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public interface ImageClickListener {
        void imageClicked();
    }

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                fit();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (imageClickListener != null) {
                    imageClickListener.imageClicked();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                panX -= distanceX;
                panY -= distanceY;
                fit();
                return true;
            }
        });
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        zoom = 1f;
        fit();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        zoom = 1f;
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /**
     * Centers the image fitted to the view at the current zoom, keeping the pan within the part
     * of the image that lies outside the view.
     */
    private void fit() {
        Drawable drawable = getDrawable();
        if (matrix == null || drawable == null || drawable.getIntrinsicWidth() <= 0 || getWidth() == 0) {
            return;
        }
        float scale = zoom * Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        imageWidth = drawable.getIntrinsicWidth() * scale;
        float imageHeight = drawable.getIntrinsicHeight() * scale;
        float spareX = Math.max(0f, imageWidth - getWidth()) / 2;
        float spareY = Math.max(0f, imageHeight - getHeight()) / 2;
        panX = Math.max(-spareX, Math.min(spareX, panX));
        panY = Math.max(-spareY, Math.min(spareY, panY));
        left = (getWidth() - imageWidth) / 2 + panX;
        matrix.setScale(scale, scale);
        matrix.postTranslate(left, (getHeight() - imageHeight) / 2 + panY);
        setImageMatrix(matrix);
    }

    /**
     * True when the image is not zoomed in, so a swipe pages.
     */
    public boolean pagerCanScroll() {
        return zoom <= 1f;
    }

    /**
     * True when part of the image lies beyond the view's left edge.
     */
    public boolean canScrollLeft() {
        return left < -0.5f;
    }

    /**
     * True when part of the image lies beyond the view's right edge.
     */
    public boolean canScrollRight() {
        return left + imageWidth > getWidth() + 0.5f;
    }
}
