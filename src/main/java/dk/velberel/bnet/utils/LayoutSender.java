package dk.velberel.bnet.utils;

/**
 * Told after each layout of the view it is set on.
 */
public interface LayoutSender {
    void onLayoutChange();
}
