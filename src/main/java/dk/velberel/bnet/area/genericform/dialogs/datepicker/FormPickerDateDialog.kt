/*
 * Builds a dialog with a date picker, a time picker or both, chosen by the model's type. All
 * pickers share one Calendar, which starts from the model's selectedDate. Each date edit, and each
 * time edit through the companion's handlers, writes into that calendar and then reports onChange.
 * Only Done copies the calendar back into model.selectedDate before calling OnDone, so Cancel
 * leaves the model's date as it was.
 */
package dk.velberel.bnet.area.genericform.dialogs.datepicker

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import app.listeners.datetime.DatePickerTimeListener
import dk.velberel.bnet.R
import dk.velberel.bnet.area.genericform.models.metadata.FormFieldInputDateMeta.FormFieldInputDateType
import java.util.Calendar
import java.util.Date

/**
 * Lets the user pick a date, a time or both (by the model's type) within its limits; Done and
 * Cancel go to the caller's OnPickerDateEvent, which dismisses the dialog.
 */
class FormPickerDateDialog(
    private val ctx: Context,
    val model: Model,
    private val onEvent: OnPickerDateEvent
) : DialogFragment() {

    /**
     * selectedDate is rewritten only on Done. dateMin and dateMax bound only the date picker, so
     * the time picker can still pick any hour.
     */
    class Model(
        val type: FormFieldInputDateType,
        var selectedDate: Date?,
        val dateMax: Date?,
        val dateMin: Date?,
        val additionalObject: Any?
    )

    /**
     * onChange fires on every edit before Done, while model.selectedDate still holds the old
     * value. The dialog is passed so the caller can dismiss it.
     */
    interface OnPickerDateEvent {
        fun OnDone(model: Model, dialog: DialogFragment)
        fun OnCancel(model: Model, dialog: DialogFragment)
        fun onChange(model: Model, dialog: DialogFragment)
    }

    /**
     * The calendar starts at the current moment. With a null selectedDate it stays there, so the
     * pickers open on now.
     */
    private val calendar: Calendar = Calendar.getInstance()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        model.selectedDate?.let { calendar.time = it }
        val pickers = LinearLayout(ctx)
        pickers.orientation = LinearLayout.VERTICAL
        // Type Time leaves out the date picker, Date leaves out the time picker, and any other
        // type shows both.
        if (model.type != FormFieldInputDateType.Time) {
            val datePicker = DatePicker(ctx)
            model.dateMin?.let { datePicker.minDate = it.time }
            model.dateMax?.let { datePicker.maxDate = it.time }
            // DatePicker and Calendar both count months from zero, so MONTH passes unchanged;
            // March is 2 in both.
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)) { _, year, month, day ->
                calendar.set(year, month, day)
                // calendar.set(year, month, day) keeps the hour and minute, so changing the date
                // keeps the chosen time.
                changed()
            }
            pickers.addView(datePicker)
        }
        if (model.type != FormFieldInputDateType.Date) {
            val timePicker = TimePicker(ctx)
            // HOUR_OF_DAY runs 0–23, the range TimePicker.hour takes whether the picker shows 12
            // or 24 hours.
            timePicker.hour = calendar.get(Calendar.HOUR_OF_DAY)
            timePicker.minute = calendar.get(Calendar.MINUTE)
            timePicker.setOnTimeChangedListener(DatePickerTimeListener(this, 0))
            pickers.addView(timePicker)
        }
        val dialog = AlertDialog.Builder(ctx)
            .setView(pickers)
            .setPositiveButton(R.string.top_bar_right_action_button_title, null)
            .setNegativeButton(R.string.action_cancel, null)
            .create()
        // The buttons are wired after show, so Done leaves the dialog open until the caller dismisses it.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // Calendar.getTime gives a new Date, so later edits to the calendar do not change
                // the value handed to OnDone.
                model.selectedDate = calendar.time
                onEvent.OnDone(model, this)
            }
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener { onEvent.OnCancel(model, this) }
        }
        return dialog
    }

    private fun changed() {
        onEvent.onChange(model, this)
    }

    companion object {
        @JvmStatic
        fun onStartTimeChanged(dialog: FormPickerDateDialog, timePicker: TimePicker, hour: Int, minute: Int) {
            // Only hour and minute change; the seconds and milliseconds taken from the starting
            // date stay as they were.
            dialog.calendar.set(Calendar.HOUR_OF_DAY, hour)
            dialog.calendar.set(Calendar.MINUTE, minute)
            dialog.changed()
        }

        /**
         * The dialog picks one time, so its end is that time.
         */
        @JvmStatic
        fun onEndTimeChanged(dialog: FormPickerDateDialog, timePicker: TimePicker, hour: Int, minute: Int) {
            onStartTimeChanged(dialog, timePicker, hour, minute)
        }
    }
}
