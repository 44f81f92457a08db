/*
 * Backs a toggle form field whose on state stays null until it is set. The input value is on as
 * text, so it is "true", "false" or "null". The required check passes only once on is non-null.
 */
package dk.velberel.bnet.area.genericform.views.models

import android.content.Context
import android.view.View
import dk.velberel.bnet.area.genericform.views.FormViewToggle
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel

class FormViewToggleModel<T>(
	var title: String,
	var on: Boolean?,
	private var associatedDataModel: T,
	var context: Context
) : BaseViewContainerModel<T>() {

	override fun getAssociatedView(): View {
		// Calls setupView with this model right after construction, so the returned view already
		// holds the model's state.
		return FormViewToggle<T>(context, this).apply {
			setupView(this@FormViewToggleModel)
		}
	}

	override fun getAssociatedDataModel(): T {
		return associatedDataModel
	}

	override fun getInputValue(): String {
		return on.toString()
	}

	override fun isRequiredfulfilled(): Boolean {
		return this.on != null
	}
}
