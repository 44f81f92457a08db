package dk.velberel.bnet.views;

import android.widget.RelativeLayout;

/**
 * A list row swiped both ways: its main container slides over a positive (right swipe) or a
 * negative (left swipe) background.
 */
public interface IDualTouch {
    RelativeLayout getNegativeBackground();

    RelativeLayout getPositiveBackground();

    RelativeLayout getMainContainer();

    boolean isSwipeable();
}
