/*
 * Holds the data for a titled text-input row: the entered text, an Android input type, an optional
 * validation format and an associated object. The entered text is both the form input and the
 * requirement test.
 */
package dk.velberel.bnet.area.genericform.views.models;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import dk.velberel.bnet.area.genericform.models.inputvalidation.InputFieldValidationFormat;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * CustomGenericTextInputModel can be used to display a simple EditText with a title.
 */
public class CustomGenericTextInputModel<T> extends BaseViewContainerModel {
	private String inputText;
	private String headerText;
	private int inputType;
	private InputFieldValidationFormat validationFormat;
	private T associatedDataModel;

	/**
	 * Defaults to plain text input, and no validation format is set.
	 */
	public CustomGenericTextInputModel(final String headerText) {
		this.headerText = headerText;
		this.inputType = InputType.TYPE_CLASS_TEXT;
	}

	/**
	 * Takes an android.text.InputType flag value. The validation format stays null.
	 */
	public CustomGenericTextInputModel(final String headerText, final int inputType) {
		this.headerText = headerText;
		this.inputType = inputType;
	}

	public CustomGenericTextInputModel(final String headerText, final int inputType,
									   final InputFieldValidationFormat validationFormat) {
		this.headerText = headerText;
		this.inputType = inputType;
		this.validationFormat = validationFormat;
	}

	public String getHeaderText() {
		return headerText;
	}

	public void setHeaderText(final String headerText) {
		this.headerText = headerText;
	}

	public String getInputText() {
		return inputText;
	}

	public void setInputText(final String inputText) {
		this.inputText = inputText;
	}

	public InputFieldValidationFormat getValidationFormat() {
		return validationFormat;
	}

	public void setValidationFormat(final InputFieldValidationFormat validationFormat) {
		this.validationFormat = validationFormat;
	}

	public int getInputType() {
		return inputType;
	}

	public void setInputType(int inputType) {
		this.inputType = inputType;
	}

	@Override
	public String getInputValue() {
		return getInputText() == null ? "" : getInputText();
	}

	@Override
	public boolean isRequiredfulfilled() {
		return !TextUtils.isEmpty(inputText);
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
