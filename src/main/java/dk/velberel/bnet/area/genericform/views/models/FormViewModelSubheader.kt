/*
 * Describes a subheader row in a generic form, holding a title, a context and the caller's
 * associated data model. getAssociatedView builds a FormViewSubheader for this model and sets it
 * up. Since the row collects no input, getInputValue returns an empty string and
 * isRequiredfulfilled always returns true.
 */
package dk.velberel.bnet.area.genericform.views.models

import android.content.Context
import android.view.View

import dk.velberel.bnet.area.genericform.views.FormViewSubheader
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel

public class FormViewModelSubheader<T> : BaseViewContainerModel<T> {

    var title: String

    var context: Context
    private val associatedDataModel: T
    override fun getAssociatedDataModel(): T = associatedDataModel

    constructor(context: Context, title: String, associatedDataModel: T) : super(){
        this.title = title

        this.associatedDataModel = associatedDataModel
        this.context = context

    }


    /*---------* Data Container Model API **---------*/

    override fun getAssociatedView(): View {
        var formView = FormViewSubheader<T>(context, this)
        formView.setupView(this)
        return formView
    }

    override fun getInputValue(): String {
        return ""
    }

    override fun isRequiredfulfilled(): Boolean {
        return true
    }
}
