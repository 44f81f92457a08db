/*
 * Shows a read-only label and its value stacked in one vertical layout, the label in a light, less
 * important style and the value in the regular text style. setupView builds and adds the layout
 * and records it in thisview.
 */
package dk.velberel.bnet.area.genericform.views

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import dk.velberel.bnet.area.genericform.views.base.FormElementView
import dk.velberel.bnet.area.genericform.views.models.FormViewModelTitleValue
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel
import dk.velberel.bnet.utils.style.NBStyle

/**
 * Form row that shows a title over its value.
 */
class FormViewTitleValue<T>(context: Context, override val model: FormViewModelTitleValue<T>) : FormElementView(context) {

    override fun setupView(model: BaseViewContainerModel<*>) {
        // Smart cast: after this line model is read as the title-value model, and any other model
        // type throws ClassCastException.
        model as FormViewModelTitleValue<*>
        val row = LinearLayout(context)
        row.orientation = LinearLayout.VERTICAL
        row.setPadding(32, 16, 32, 16)
        val title = TextView(context)
        val value = TextView(context)
        NBStyle.textView(title, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_less_important)
        NBStyle.textView(value, NBStyle.Weight.regular, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background)
        title.text = model.title
        value.text = model.value
        row.addView(title)
        row.addView(value)
        // thisview is set to the outer row, not one of the text views, so whatever reads it works
        // on the whole row.
        thisview = row
        addView(row)
    }
}
