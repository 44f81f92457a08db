/*
 * Turns a NumberPicker into a wheel of strings whose values are the indices into the given array.
 */
package dk.velberel.bnet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class CustomStringWheelPicker extends NumberPicker {

    public CustomStringWheelPicker(final Context context) {
        super(context);
    }

    public CustomStringWheelPicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(final String[] list) {
        this.setMinValue(0);
        // An empty list makes the maximum -1, which NumberPicker rejects, so the list needs at
        // least one entry.
        this.setMaxValue(list.length - 1);
        this.setDisplayedValues(list);
        // Blocks focus on the picker's inner text field, so it is only scrolled and not typed
        // into.
        this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * index is a position in the list given to init.
     */
    public void setSelectedItem(int index) {
        this.setValue(index);
    }
}
