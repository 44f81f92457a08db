package dk.velberel.bnet.postutils;

/**
 * An adapter whose rows swipe both ways: to the right archives a row, to the left deletes it.
 */
public interface IPostTouchHelperAdapter {

    void onItemArchive(int position);

    void onItemDelete(int position);
}
