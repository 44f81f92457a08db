/*
 * Holds the state of a form field whose choices can be picked in a dialog, either one or several
 * at a time. The selection lives only in each Choice's selected flag, so selectedChoices,
 * getInputValue and isRequiredfulfilled all recompute from the current choices list on every call.
 * getAssociatedView builds a FormViewMultiplePicker around this model.
 */
package dk.velberel.bnet.area.genericform.views.models

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import dk.velberel.bnet.area.genericform.dialogs.stringpicker.FormPickerStringDialog.Choice
import dk.velberel.bnet.area.genericform.models.GenericFormPickerValue
import dk.velberel.bnet.area.genericform.models.metadata.FormViewPresentationStyle
import dk.velberel.bnet.area.genericform.views.FormViewMultiplePicker
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel

class FormViewMultiplePickerModel<T>(
	private var associatedDataModel: T,
	var context: Context,
	var choices: List<Choice>?,
	var singleSelection: Boolean,
	val fragmentManager: FragmentManager,
	var headerTitle: String,
	var style: FormViewPresentationStyle
) : BaseViewContainerModel<T>() {

	val isSingleSelection: Boolean
		get() = singleSelection

	override fun getInputValue(): String {
			return with(this.selectedChoices) {
				if(this.size > 0) {
					// Joins the values of selected choices that carry a GenericFormPickerValue and
					// skips any other choice, so selected values "a" and "b" give "a,b".
					this.fold("") { acc, it ->
						return@fold (it.additionalObject as? GenericFormPickerValue)?.let {  stringToAppend ->
							if(acc.isNotEmpty()) {
								acc + "," + stringToAppend.value
							} else {
								stringToAppend.value ?: ""
							}
						} ?: run {
							acc
						}
					}
						.let { acc ->
							if(acc.isNotEmpty()) acc
							else null
						}
				} else {
					// An empty selection or an empty joined string both fall through to the
					// trailing elvis and end as "".
					null
				}
		 ?: ""
			}
		}

	/**
	 * A null choices list gives an empty result, and otherwise the selected choices keep their
	 * order in choices.
	 */
	val selectedChoices: List<Choice>
		get() {
			return mutableListOf<Choice>().apply {
				this@FormViewMultiplePickerModel.choices?.forEach { if(it.selected) add(it) }
			}
		}

	override fun isRequiredfulfilled(): Boolean {
		// Also false when choices is null.
		return this.selectedChoices.size > 0
	}

	override fun getAssociatedDataModel(): T {
		return this.associatedDataModel
	}

	fun setAssociatedDataModel(associatedDataModel: T) {
		this.associatedDataModel = associatedDataModel
	}

	override fun getAssociatedView(): View {
		// Each call creates a new view instance that reads this model.
		return FormViewMultiplePicker<T>(context, this)
	}
}
