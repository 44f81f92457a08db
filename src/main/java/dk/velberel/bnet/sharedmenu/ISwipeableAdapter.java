package dk.velberel.bnet.sharedmenu;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What GenericSimpleItemTouchHelperCallback hands on: which rows swipe, how a left swipe is drawn,
 * the swiped row, and the row let go.
 */
public interface ISwipeableAdapter {

    void onItemClear(RecyclerView.ViewHolder viewHolder);

    void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive);

    int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int position, int direction);
}
