/*
 * Base for form row views: a RelativeLayout that carries its model and the root view a subclass
 * inflates, with setupView filling the subview from a model.
 */
package dk.velberel.bnet.area.genericform.views.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel

public abstract class FormElementView : RelativeLayout {

    @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)

    /**
     * Subclasses narrow this to their own model type.
     */
    abstract val model: BaseViewContainerModel<*>

    /**
     * Root view inflated by the subclass
     */
    lateinit var thisview: View

    /**
     * Setup SubView with Data model
     */
    public abstract fun setupView(model: BaseViewContainerModel<*>)

}
