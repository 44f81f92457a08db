/*
 * Adapts a list of form element models to a RecyclerView whose rows are empty frames filled with
 * each model's own view. Every holder wraps a fresh FrameLayout. Binding swaps the model's
 * associated view into it, and a tap on the frame reports the bound view's model to the
 * OnFormClicked listener.
 */
package dk.velberel.bnet.area.genericform

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import dk.velberel.bnet.area.genericform.dialogs.stringpicker.FormStringPickerAdaptor
import dk.velberel.bnet.area.genericform.views.base.FormElementView
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel

import java.util.ArrayList

class FormAdaptor(
        val context: Context,
         var rowModels: ArrayList<BaseViewContainerModel<*>>,
        val listener : OnFormClicked
) : RecyclerView.Adapter<FormAdaptor.RowHolder>() {

    interface OnFormClicked{
        fun onFormClicked(model: BaseViewContainerModel<*>)
    }

    override fun getItemViewType(position: Int): Int {
        // The when has only an else branch, so every position gets the same row type.
        return when (rowModels[position]) {
            else -> FormStringPickerAdaptor.ROWTYPES.ROW.identifier
        }
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        holder.bindRow(rowModels[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        return RowHolder(FrameLayout(parent.context), listener)
    }

    override fun getItemCount(): Int {
        return rowModels.size
    }

    class RowHolder(var v: View, val listener: OnFormClicked) : RecyclerView.ViewHolder(v), View.OnClickListener {

        /**
         * The view the bound model makes, shown in the holder's frame.
         */
        private lateinit var rowView : FormElementView
        init {
            v.setOnClickListener(this)
        }

        fun bindRow(model: BaseViewContainerModel<*>) {
            // The model's view must be a FormElementView or this cast throws. Clearing the frame
            // first drops the view left from the previous bind.
            rowView = model.associatedView as FormElementView
            (v as FrameLayout).run { removeAllViews(); addView(rowView) }
        }

        override fun onClick(v: View?) {
            // Reports the model held by the view bound last, not one looked up by row position.
            listener.onFormClicked(rowView.model)
        }
    }

}
