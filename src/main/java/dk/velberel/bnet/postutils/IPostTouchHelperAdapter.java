package dk.velberel.bnet.postutils;

/**
 * An adapter whose rows are archived by a right swipe and deleted by a left swipe.
 */
public interface IPostTouchHelperAdapter {
    void onItemArchive(int position);

    void onItemDelete(int position);
}
