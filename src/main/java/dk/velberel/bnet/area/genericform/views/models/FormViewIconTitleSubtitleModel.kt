/*
 * Describes a display-only form row with an icon, a title and an optional subtitle, plus the
 * caller's associated data model. getAssociatedView builds a FormViewIconTitleSubtitle bound to
 * this model and sets it up from it. Because the row takes no input, getInputValue gives an empty
 * string and the required check always passes.
 */
package dk.velberel.bnet.area.genericform.views.models

import android.content.Context
import android.view.View

import dk.velberel.bnet.area.genericform.models.IconDefinition
import dk.velberel.bnet.area.genericform.views.FormViewIconTitleSubtitle
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel

public class FormViewIconTitleSubtitleModel<T> : BaseViewContainerModel<T> {

    var iconDefinition: IconDefinition
    var title: String
    var subTitle: String?

    var context: Context
    private val associatedDataModel: T
    override fun getAssociatedDataModel(): T = associatedDataModel

    constructor(iconDefinition: IconDefinition, title: String, subTitle: String?, associatedDataModel: T, context: Context) : super(){
        this.iconDefinition = iconDefinition
        this.title = title
        this.subTitle = subTitle

        this.associatedDataModel = associatedDataModel
        this.context = context
    }


    /*---------* Data Container Model API **---------*/

    override fun getAssociatedView(): View {
        // The view receives this model both at construction and through setupView.
        var formView = FormViewIconTitleSubtitle<T>(context, this)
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
