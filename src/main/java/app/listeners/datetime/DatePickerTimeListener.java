/*
 * Routes a time picker change to one of two static handlers on FormPickerDateDialog, chosen by an
 * integer fixed when the listener is built. The dialog, picker, hour and minute are passed through
 * unchanged.
 */
package app.listeners.datetime;

import android.widget.TimePicker;

import dk.velberel.bnet.area.genericform.dialogs.datepicker.FormPickerDateDialog;

/**
 * Time change listener that forwards the change to the dialog handler chosen by the selector.
 */
public final class DatePickerTimeListener implements TimePicker.OnTimeChangedListener {
    public final int selector;
    public final FormPickerDateDialog dialog;

    public DatePickerTimeListener(FormPickerDateDialog dialog, int selector) {
        this.selector = selector;
        this.dialog = dialog;
    }

    @Override
    public final void onTimeChanged(TimePicker timePicker, int hour, int minute) {
        // Only selector 0 reaches the start-time handler. Any other value, such as 1 or -1,
        // reaches the end-time handler.
        switch (selector) {
            case 0:
                FormPickerDateDialog.onStartTimeChanged(dialog, timePicker, hour, minute);
                return;
            default:
                FormPickerDateDialog.onEndTimeChanged(dialog, timePicker, hour, minute);
                return;
        }
    }
}
