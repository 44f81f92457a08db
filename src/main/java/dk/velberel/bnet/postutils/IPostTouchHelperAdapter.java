package dk.velberel.bnet.postutils;

/**
 * An adapter whose rows a swipe archives (to the right) or deletes (to the left).
 */
public interface IPostTouchHelperAdapter {
    void onItemArchive(int position);

    void onItemDelete(int position);
}
