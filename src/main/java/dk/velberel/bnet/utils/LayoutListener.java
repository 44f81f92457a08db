package dk.velberel.bnet.utils;

/**
 * A view that tells a sender after each of its layouts.
 */
public interface LayoutListener {
    void setLayoutSender(LayoutSender sender);
}
