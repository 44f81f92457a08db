/*
 * Decides "at the bottom" by comparing the last child's bottom edge with the visible window's
 * bottom edge in content coordinates, and reports the result to a listener on each scroll change.
 */
package dk.velberel.bnet.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports when it is scrolled to the bottom and when it leaves it.
 */
public class TextScrollView extends ScrollView {

    private ScrollBottomListener scrollBottomListener;

    public TextScrollView(Context context) {
        super(context);
    }

    public boolean isAtBottom() {
        View view = getChildAt(getChildCount()-1);
        // The view is at the bottom when the child's bottom equals the height plus the scroll
        // offset; a child ending at 1200 px in an 800 px view scrolled by 400 gives 0. At least
        // one child is needed.
        int diff = (view.getBottom()-(getHeight()+getScrollY()));
        return diff == 0;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        View view = getChildAt(getChildCount()-1);
        int diff = (view.getBottom()-(getHeight()+ getScrollY()));

        // The check runs on every scroll change, not only when crossing the edge, so a listener
        // can receive hitBottom or notAtBottom many times in a row.
        if(diff == 0) {
            if(scrollBottomListener!=null) {
                scrollBottomListener.hitBottom();
            }
        } else {
            if(scrollBottomListener!=null) {
                scrollBottomListener.notAtBottom();
            }
        }

        // The listener is told before the superclass handles the change.
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public TextScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set the listener told when the bottom is reached or left
     * @param scrollBottomListener scrollBottomListener
     */
    public void setScrollBottomListener(ScrollBottomListener scrollBottomListener) {
        this.scrollBottomListener = scrollBottomListener;
    }

    public interface ScrollBottomListener {
        void hitBottom();
        void notAtBottom();
    }
}
