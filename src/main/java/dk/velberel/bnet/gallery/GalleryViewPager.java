package dk.velberel.bnet.gallery;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that lets a zoomed image pan before the pager takes over the swipe.
 */
public class GalleryViewPager extends ViewPager {
    private ZoomableImageView mCurrView;
    private PointF mLastDragPoint = new PointF();

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Until this is called, every touch goes straight to the pager.
     */
    public void setCurrentView(ImageViewWithLoading view) {
        mCurrView = view.getZoomableImageView();
    }

    /**
     * Returns the first pointer's offset from the last ACTION_DOWN for MOVE and UP, and null for
     * DOWN and every other action. The start point is not moved during MOVE, so the offset is the
     * total drag. For example, a down at x=300 followed by a move to x=250 gives -50.
     */
    private float[] handleMotionEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastDragPoint = new PointF(ev.getX(0), ev.getY(0));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                PointF point = new PointF(ev.getX(0), ev.getY(0));
                float[] diff = new float[2];
                diff[0] = point.x - mLastDragPoint.x;
                diff[1] = point.y - mLastDragPoint.y;
                return diff;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Pass ACTION_UP to the pager first.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            // Lets the pager finish its drag even if this method returns false below. UP may reach
            // super twice when a later branch also passes it on.
            super.onTouchEvent(ev);
        }

        if (mCurrView == null) {
            return super.onTouchEvent(ev);
        }

        float[] diff = handleMotionEvent(ev);

        // Check if we should allow scrolling based on the zoom state
        if (mCurrView.pagerCanScroll()) {
            return super.onTouchEvent(ev);
        }

        // Check if the image is at an edge, and if the pager is trying to move in the same direction
        if (diff != null && !mCurrView.canScrollRight() && diff[0] < 0) {
            return super.onTouchEvent(ev);
        }
        // A positive x offset with the image already at its left edge goes to the pager.
        if (diff != null && !mCurrView.canScrollLeft() && diff[0] > 0) {
            return super.onTouchEvent(ev);
        }

        // No drag distance and the image is at an edge: let the pager handle the event
        if (diff == null && (!mCurrView.canScrollLeft() || !mCurrView.canScrollRight())) {
            return super.onTouchEvent(ev);
        }

        // Otherwise, the ZoomableImageView should handle the touch event
        return false;
    }

    /**
     * Uses the same rules as onTouchEvent. Keep both methods in step.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Pass ACTION_UP to the pager first.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onInterceptTouchEvent(ev);
        }

        if (mCurrView == null) {
            return super.onInterceptTouchEvent(ev);
        }

        float[] diff = handleMotionEvent(ev);

        // Check if we should allow scrolling based on the zoom state
        if (mCurrView.pagerCanScroll()) {
            return super.onInterceptTouchEvent(ev);
        }

        // Check if the image is at an edge, and if the pager is trying to move in the same direction
        if (diff != null && !mCurrView.canScrollRight() && diff[0] < 0) {
            return super.onInterceptTouchEvent(ev);
        }
        if (diff != null && !mCurrView.canScrollLeft() && diff[0] > 0) {
            return super.onInterceptTouchEvent(ev);
        }

        // No drag distance and the image is at an edge: let the pager handle the event
        if (diff == null && (!mCurrView.canScrollLeft() || !mCurrView.canScrollRight())) {
            return super.onInterceptTouchEvent(ev);
        }

        // Otherwise, the ZoomableImageView should handle the touch event
        return false;
    }
}
