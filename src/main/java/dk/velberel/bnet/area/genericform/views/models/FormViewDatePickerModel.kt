/*
 * Holds the state of a date field in a generic form and creates its view. The constructor stores
 * the title, the selected date and its bounds, the picker type, the placeholder, the presentation
 * style and a FragmentManager, together with the caller's associated data model and context.
 * getAssociatedView builds a FormViewDatePicker and sets it up from this model. getInputValue
 * formats dateSelected through DateUtil with the pattern yyyy-MM-dd'T'HH:mm:ss. The required check
 * passes only when a date is selected.
 */
package dk.velberel.bnet.area.genericform.views.models

import android.content.Context
import android.view.View

import androidx.fragment.app.FragmentManager

import dk.velberel.bnet.area.genericform.models.metadata.FormFieldInputDateMeta
import dk.velberel.bnet.area.genericform.models.metadata.FormViewPresentationStyle
import dk.velberel.bnet.area.genericform.views.FormViewDatePicker
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel
import dk.velberel.bnet.utils.NBToolbox.DateUtil

import java.util.Date

public class FormViewDatePickerModel<T> : BaseViewContainerModel<T> {

    var title: String

    var context: Context
    /**
     * Null means no date has been chosen yet, and isRequiredfulfilled then returns false.
     */
    var dateSelected: Date?
    var dateMax: Date?
    var dateMin: Date?
    var pickerType: FormFieldInputDateMeta.FormFieldInputDateType
    var placeholderText: String
    var style: FormViewPresentationStyle
    var fragmentManager: FragmentManager
    private val associatedDataModel: T
    override fun getAssociatedDataModel(): T = associatedDataModel

    constructor(title: String, dateSelected: Date?, dateMax: Date?, dateMin: Date?, pickerType: FormFieldInputDateMeta.FormFieldInputDateType, placeholderText: String, style: FormViewPresentationStyle, fragmentManager: FragmentManager, associatedDataModel: T, context: Context) : super(){
        this.title = title
        this.dateSelected = dateSelected
        this.dateMax = dateMax
        this.dateMin = dateMin
        this.pickerType = pickerType
        this.placeholderText = placeholderText
        this.style = style
        this.fragmentManager = fragmentManager
        this.associatedDataModel = associatedDataModel
        this.context = context
    }

    override fun getAssociatedView(): View {
        var formView = FormViewDatePicker(context)
        formView.setupView(this)
        return formView
    }

    override fun getInputValue(): String {
        return DateUtil.datePickerDateString(dateSelected, "yyyy-MM-dd'T'HH:mm:ss")
    }

    override fun isRequiredfulfilled(): Boolean {
        if(dateSelected != null){
            return true
        }

        return false
    }
}
