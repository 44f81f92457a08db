/*
 * Shows each choice of the picker model as a checked row, using the single- or multiple-choice
 * layout by singleSelection. A tap changes the selected flags of the model's own Choice objects in
 * place, redraws every row and calls onChange, so the dialog's model always holds the current
 * selection.
 */
package dk.velberel.bnet.area.genericform.dialogs.stringpicker

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The rows of FormPickerStringDialog: a tap selects the choice (and, with singleSelection, only it).
 */
class FormStringPickerAdaptor(
    private val model: FormPickerStringDialog.Model,
    private val onChange: () -> Unit
) : RecyclerView.Adapter<FormStringPickerAdaptor.RowHolder>() {

    enum class ROWTYPES(val identifier: Int) {
        ROW(0)
    }

    class RowHolder(val row: CheckedTextView) : RecyclerView.ViewHolder(row)

    override fun getItemViewType(position: Int): Int = ROWTYPES.ROW.identifier

    override fun getItemCount(): Int = model.choices.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val layout = if (model.singleSelection) android.R.layout.simple_list_item_single_choice
        else android.R.layout.simple_list_item_multiple_choice
        return RowHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false) as CheckedTextView)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val choice = model.choices[position]
        holder.row.text = choice.title
        holder.row.isChecked = choice.selected
        holder.row.setOnClickListener {
            if (model.singleSelection) {
                // The identity check matters because Choice is a data class: two choices with
                // equal fields would both match == and both stay selected.
                model.choices.forEach { it.selected = it === choice }
            } else {
                choice.selected = !choice.selected
            }
            // Every row is redrawn because, in single mode, a tap can also clear another row's
            // check.
            notifyDataSetChanged()
            onChange()
        }
    }
}
