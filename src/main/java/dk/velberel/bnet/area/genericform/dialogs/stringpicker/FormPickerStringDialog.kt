package dk.velberel.bnet.area.genericform.dialogs.stringpicker

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dk.velberel.bnet.R
import java.io.Serializable

/**
 * Lets the user pick one (singleSelection) or several of the model's choices; Done and Cancel go to
 * the caller's OnStringPickerEvent, which dismisses the dialog.
 */
class FormPickerStringDialog(
    private val ctx: Context,
    val model: Model,
    private val onEvent: OnStringPickerEvent
) : DialogFragment() {

    data class Choice(
        val title: String,
        var selected: Boolean,
        val mediaId: String?,
        val mediaSource: String?,
        val additionalObject: Any?
    ) : Serializable

    class Model @JvmOverloads constructor(
        val singleSelection: Boolean,
        val choices: List<Choice>,
        val additionalObject: Any? = null,
        val defaultTitle: String = ""
    )

    interface OnStringPickerEvent {
        fun OnCancel(model: Model, dialog: DialogFragment)
        fun OnDone(model: Model, dialog: FormPickerStringDialog)
        fun onChange(model: Model, dialog: DialogFragment)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val list = RecyclerView(ctx)
        list.layoutManager = LinearLayoutManager(ctx)
        list.adapter = FormStringPickerAdaptor(model) { onEvent.onChange(model, this) }
        val dialog = AlertDialog.Builder(ctx)
            .setTitle(model.defaultTitle)
            .setView(list)
            .setPositiveButton(R.string.top_bar_right_action_button_title, null)
            .setNegativeButton(R.string.action_cancel, null)
            .create()
        // The buttons are wired after show, so Done leaves the dialog open until the caller dismisses it.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { onEvent.OnDone(model, this) }
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener { onEvent.OnCancel(model, this) }
        }
        return dialog
    }
}
