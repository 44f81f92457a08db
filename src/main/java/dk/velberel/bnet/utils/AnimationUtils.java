/*
 * Both directions go through animateHeight, which runs a 200 ms ValueAnimator on the view's layout
 * height, requests layout each frame, and writes a fixed final value on the last frame.
 */
package dk.velberel.bnet.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Folds a view open to its full height or shut to none, animating its height.
 */
public class AnimationUtils {

    public static void expand(final View view) {
        // Measures at the parent's exact width with unbounded height to get the full content
        // height; the view needs a parent that is a View.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        animateHeight(view, view.getHeight(), view.getMeasuredHeight(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static void collapse(View view) {
        animateHeight(view, view.getHeight(), 0, 0);
    }

    private static void animateHeight(final View view, int from, int to, final int last) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(animation -> {
            // On the last frame expand leaves the height at WRAP_CONTENT, so later content changes
            // still resize the view, while collapse leaves it at 0.
            view.getLayoutParams().height = animation.getAnimatedFraction() == 1f ? last : (int) animation.getAnimatedValue();
            view.requestLayout();
        });
        animator.setDuration(200);
        animator.start();
    }
}
