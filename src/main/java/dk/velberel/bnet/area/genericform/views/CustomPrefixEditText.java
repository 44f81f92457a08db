/*
 * Edits text behind a fixed prefix drawn in the placeholder colour. onMeasure sizes the prefix
 * plus one space, and getCompoundPaddingLeft adds that width so the text starts after it. onDraw
 * paints the prefix at the unshifted padding, on the text baseline. setPrefix requests no layout,
 * so a new prefix shows after the next measure pass. With pasting turned off, getSelectionStart
 * reports -1 to a caller named canPaste.
 */
package dk.velberel.bnet.area.genericform.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import dk.velberel.bnet.R;

public class CustomPrefixEditText extends AppCompatEditText {

    private String mPrefix = "";
    private Rect mPrefixRect = new Rect();
    private boolean canPaste = true;

    public CustomPrefixEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPrefixEditText(Context context) {
        super(context);
    }

    @Override
    public int getCompoundPaddingLeft() {
        return super.getCompoundPaddingLeft() + mPrefixRect.width();
    }

    @Override
    public int getSelectionStart() {
        // Walks the current thread's stack and returns -1 only when a frame belongs to a method
        // named canPaste; every other caller gets the real start.
        if (!canPaste) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                if (stackTraceElement.getMethodName().equals("canPaste"))
                    return -1;
            }
        }
        return super.getSelectionStart();
    }

    public void setPrefix(String prefix) {
        mPrefix = prefix;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!mPrefix.isEmpty()) {
            getPaint().setColor(getContext().getResources().getColor(R.color.generic_form_placeholder_text));
            canvas.drawText(mPrefix, super.getCompoundPaddingLeft(), getBaseline(), getPaint());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An empty prefix takes no room.
        if (!mPrefix.isEmpty()) {
            getPaint().getTextBounds(mPrefix, 0, mPrefix.length(), mPrefixRect);
            mPrefixRect.right += getPaint().measureText(" ");
        } else {
            mPrefixRect.setEmpty();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCanPaste(boolean canPaste) {
        this.canPaste = canPaste;
    }
}
