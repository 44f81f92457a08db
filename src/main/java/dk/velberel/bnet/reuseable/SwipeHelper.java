/*
 * Built on ItemTouchHelper with no drag and a left swipe only. onSwiped records the open row in
 * swipedPos, keeps its buttons and gives each one a click region, and onChildDraw limits how far
 * the row moves and paints the buttons in the gap. While a row is open, the touch listener added
 * in the constructor takes every touch; when the finger lifts it calls recover before checking the
 * buttons, so the open row and its buttons are cleared together.
 */
package dk.velberel.bnet.reuseable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Swiping a row to the left uncovers the buttons instantiateUnderlayButton gives for that row,
 * drawn under it; a row without buttons does not swipe. While a row is open, a tap on one of its
 * buttons runs the button's listener, and any tap puts the row back.
 */
public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * Width in raw pixels of each button, not scaled by density.
     */
    public static final int BUTTON_WIDTH = 200;

    private final RecyclerView recyclerView;
    private List<UnderlayButton> buttons = new ArrayList<>();
    private int swipedPos = -1;

    public SwipeHelper(RecyclerView recyclerView) {
        super(0, ItemTouchHelper.LEFT);
        this.recyclerView = recyclerView;
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // While a row is open every touch is intercepted and goes to onTouchEvent below,
                // so the list neither scrolls nor clicks its rows.
                return swipedPos >= 0;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getActionMasked() != MotionEvent.ACTION_UP) {
                    return;
                }
                // Kept before recover, which swaps buttons for an empty list; the loop must see
                // the buttons that were on screen.
                List<UnderlayButton> shown = buttons;
                recover();
                for (UnderlayButton button : shown) {
                    // Regions were laid out in onSwiped; the first button hit runs, and a tap
                    // outside all of them just closes the row.
                    if (button.clickRegion.contains(e.getX(), e.getY())) {
                        button.listener.onClick();
                        return;
                    }
                }
            }
        });
    }

    /**
     * Called from getSwipeDirs, onSwiped and onChildDraw, often repeatedly for one row, so it
     * should give the same buttons for a position each time.
     */
    public abstract List<UnderlayButton> instantiateUnderlayButton(int position);

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // A negative position means the holder has no adapter position; returning 0 turns swiping
        // off for that row.
        return position < 0 || instantiateUnderlayButton(position).isEmpty() ? 0 : super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // Opening a second row closes the first; swiping the open row again only rebuilds its
        // buttons.
        if (swipedPos >= 0 && swipedPos != position) {
            recover();
        }
        swipedPos = position;
        buttons = instantiateUnderlayButton(position);
        View item = viewHolder.itemView;
        float right = item.getRight();
        for (UnderlayButton button : buttons) {
            // Regions are laid out right to left: on a row whose right edge is at 1080 with two
            // buttons, the first covers 880-1080 and the second 680-880.
            button.clickRegion = new RectF(right - BUTTON_WIDTH, item.getTop(), right, item.getBottom());
            right -= BUTTON_WIDTH;
        }
    }

    /**
     * The row moves only as far as its buttons are wide, and they are drawn in the space it leaves.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int position = viewHolder.getAdapterPosition();
        float translationX = dX;
        if (position >= 0 && actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            // The open row reuses its stored buttons so what is drawn matches the click regions;
            // other rows build buttons for drawing only.
            List<UnderlayButton> shown = position == swipedPos ? buttons : instantiateUnderlayButton(position);
            View item = viewHolder.itemView;
            // Scales the swipe to the buttons' total width: a 1080-wide row with two buttons,
            // swiped the full -1080, moves only -1080 * 2 * 200 / 1080 = -400.
            translationX = dX * shown.size() * BUTTON_WIDTH / item.getWidth();
            float right = item.getRight();
            for (UnderlayButton button : shown) {
                button.draw(c, new RectF(right - BUTTON_WIDTH, item.getTop(), right, item.getBottom()));
                right -= BUTTON_WIDTH;
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Puts the open row back.
     */
    private void recover() {
        int position = swipedPos;
        swipedPos = -1;
        buttons = new ArrayList<>();
        if (position >= 0 && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemChanged(position);
        }
    }

    /**
     * A button under a row: its text in textColorRes on its colour.
     */
    public static class UnderlayButton {
        private final String text;
        private final float textSize;
        private final int textColor;
        private final int color;
        private final UnderlayButtonClickListener listener;
        private RectF clickRegion = new RectF();

        public UnderlayButton(Context context, String text, float textSize, int textColorRes, int color, UnderlayButtonClickListener listener) {
            this.text = text;
            // Text size is taken in sp and stored in pixels, e.g. 14 at a scaledDensity of 3 gives
            // 42.
            this.textSize = textSize * context.getResources().getDisplayMetrics().scaledDensity;
            this.textColor = ContextCompat.getColor(context, textColorRes);
            this.color = color;
            this.listener = listener;
        }

        private void draw(Canvas c, RectF rect) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            c.drawRect(rect, paint);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // ascent is negative and descent positive, so subtracting half their sum centres the
            // text: ascent -30 and descent 8 put the baseline 11 below the centre.
            c.drawText(text, rect.centerX(), rect.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    public interface UnderlayButtonClickListener {
        void onClick();
    }
}
