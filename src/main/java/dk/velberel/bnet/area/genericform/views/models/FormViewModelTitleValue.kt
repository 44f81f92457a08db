/*
 * Describes a read-only form row that shows a title next to a value, together with a context and
 * the caller's associated data model. getAssociatedView builds a FormViewTitleValue from this
 * model and sets it up. The shown value is not reported as input: getInputValue returns an empty
 * string, and the required check always passes.
 */
package dk.velberel.bnet.area.genericform.views.models

import android.content.Context
import android.view.View

import dk.velberel.bnet.area.genericform.views.FormViewTitleValue
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel

public class FormViewModelTitleValue<T> : BaseViewContainerModel<T> {

    var title: String
    var value: String

    var context: Context
    private val associatedDataModel: T
    override fun getAssociatedDataModel(): T = associatedDataModel

    constructor(context: Context, title: String, value: String, associatedDataModel: T) : super(){
        this.title = title
        this.value = value

        this.associatedDataModel = associatedDataModel
        this.context = context
    }


    /*---------* Data Container Model API **---------*/

    override fun getAssociatedView(): View {
        var formView = FormViewTitleValue<T>(context, this)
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
