package dk.velberel.bnet.sharedmenu;

/**
 * A list row told when a swipe picks it up and when it is let go.
 */
public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
