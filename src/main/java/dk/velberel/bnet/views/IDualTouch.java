package dk.velberel.bnet.views;

import android.widget.RelativeLayout;

/**
 * A row that slides both ways: the part that slides, and what shows behind it on a swipe to the
 * right (positive) or to the left (negative).
 */
public interface IDualTouch {

    RelativeLayout getNegativeBackground();

    RelativeLayout getPositiveBackground();

    RelativeLayout getMainContainer();

    boolean isSwipeable();
}
