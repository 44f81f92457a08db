package dk.velberel.bnet.sharedmenu;

/**
 * A row that a swipe callback tells when it is picked up and when it is let go.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
