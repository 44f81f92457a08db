/*
 * Holds the data for a selectable row showing button text, an optional hint, a placeholder and a
 * chosen value, plus a listener and associated object. The stored value is both the form input and
 * the requirement test.
 */
package dk.velberel.bnet.area.genericform.views.models;

import android.text.TextUtils;
import android.view.View;

import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.bnet.area.genericform.models.metadata.FormViewPresentationStyle;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;

public class CustomFormSelectableTextHintModel<T> extends BaseViewContainerModel {
	/**
	 * Has no setter, so the presentation style is fixed at construction.
	 */
	private FormViewPresentationStyle style;

	private String buttonHint;
	private String buttonText;
	private String valueData;
	private String placeholderText;

	private OnGetContainerModelListener listener;
	private T associatedDataModel;

	/**
	 * The header text is stored as the button text. The hint stays null unless the three-argument
	 * constructor or setButtonHint is used.
	 */
	public CustomFormSelectableTextHintModel(final String headerText, FormViewPresentationStyle style) {
		this.buttonText = headerText;
		this.style = style;
	}

	public CustomFormSelectableTextHintModel(final String headerText, String buttonHint, FormViewPresentationStyle style) {
		this.buttonText = headerText;
		this.buttonHint = buttonHint;
		this.style = style;
	}

	public FormViewPresentationStyle getStyle() {
		return style;
	}

	public String getButtonHint() {
		return buttonHint;
	}

	public void setButtonHint(final String buttonHint) {
		this.buttonHint = buttonHint;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(final String headerText) {
		this.buttonText = headerText;
	}

	public String getValueData() {
		return valueData;
	}

	public void setValueData(final String valueData) {
		this.valueData = valueData;
	}

	/**
	 * A missing value is reported as "" rather than null.
	 */
	@Override
	public String getInputValue() {
		return getValueData() == null ? "" : getValueData();
	}

	/**
	 * Fulfilled only when a value has been set that is neither null nor "".
	 */
	@Override
	public boolean isRequiredfulfilled() {
		return !TextUtils.isEmpty(valueData);
	}

	public OnGetContainerModelListener getListener() {
		return listener;
	}

	public void setListener(final OnGetContainerModelListener listener) {
		this.listener = listener;
	}

	public String getPlaceholderText() {
		return placeholderText;
	}

	public void setPlaceholderText(final String placeholderText) {
		this.placeholderText = placeholderText;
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
