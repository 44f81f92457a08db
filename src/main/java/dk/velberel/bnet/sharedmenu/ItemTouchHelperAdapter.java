package dk.velberel.bnet.sharedmenu;

/**
 * An adapter whose rows can be swiped away.
 */
public interface ItemTouchHelperAdapter {

    void onItemDismiss(int position);
}
