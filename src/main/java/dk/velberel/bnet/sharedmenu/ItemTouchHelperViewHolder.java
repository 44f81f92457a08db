package dk.velberel.bnet.sharedmenu;

/**
 * A list row told when a drag or swipe picks it up and when it lets go.
 */
public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
