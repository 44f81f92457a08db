/*
 * Makes a section heading row: one padded TextView in the medium title style, whose text is the
 * subheader model's title, stored in thisview and added to this view.
 */
package dk.velberel.bnet.area.genericform.views

import android.content.Context
import android.widget.TextView
import dk.velberel.bnet.area.genericform.views.base.FormElementView
import dk.velberel.bnet.area.genericform.views.models.FormViewModelSubheader
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel
import dk.velberel.bnet.utils.style.NBStyle

/**
 * Form row that shows a section's title.
 */
class FormViewSubheader<T>(context: Context, override val model: FormViewModelSubheader<T>) : FormElementView(context) {

    override fun setupView(model: BaseViewContainerModel<*>) {
        val title = TextView(context)
        // More padding above (32 px) than below (8 px) sets the heading apart from the rows before
        // it and keeps it close to its own rows.
        title.setPadding(32, 32, 32, 8)
        NBStyle.textView(title, NBStyle.Weight.regular, NBStyle.Size.text_title_medium, NBStyle.Color.text_on_light_background)
        // setupView receives the base model type, so it is cast back; any other model type throws
        // here.
        title.text = (model as FormViewModelSubheader<*>).title
        thisview = title
        addView(title)
    }
}
