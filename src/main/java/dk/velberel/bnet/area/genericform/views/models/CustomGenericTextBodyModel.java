/*
 * Holds body text for a display-only form row, with its text color and gravity, plus an associated
 * object. It supplies no input and never blocks required-field checks.
 */
package dk.velberel.bnet.area.genericform.views.models;

import android.view.Gravity;
import android.view.View;

import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.bnet.utils.style.NBStyle;

/**
 * CustomGenericTextBodyModel can be used to display a simple text in a form view.
 */

public class CustomGenericTextBodyModel<T> extends BaseViewContainerModel {
	/**
	 * Public and mutable, so callers can change color and alignment directly. The defaults are
	 * normal dark-on-light text, aligned left.
	 */
	public NBStyle.Color color = NBStyle.Color.text_on_light_background;
	public int gravity = Gravity.LEFT;
	private String bodyText;
	private T associatedDataModel;

	public CustomGenericTextBodyModel(final String bodyText) {
		this.bodyText = bodyText;
	}

	public String getBodyText() {
		return bodyText;
	}

	public void setBodyText(final String bodyText) {
		this.bodyText = bodyText;
	}

	@Override
	public String getInputValue() {
		return "";
	}

	@Override
	public boolean isRequiredfulfilled() {
		return true;
	}

	@Override
	public T getAssociatedDataModel() {
		return associatedDataModel;
	}

	@Override
	public View getAssociatedView() {
		return null;
	}

	public void setAssociatedDataModel(final T data) {
		this.associatedDataModel = data;
	}
}
