package dk.velberel.bnet.area.attendance.old.models;

/**
 * What PickupRollingTouchHelperCallback tells the list's adapter: a row dragged to another place,
 * or swiped away.
 */
public interface PickupRollingHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
