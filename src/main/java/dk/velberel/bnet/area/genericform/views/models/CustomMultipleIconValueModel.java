/*
 * Groups a list of icon-value models with an optional text button model, all sharing the same
 * associated type T, so several images can show as one form row. Unlike the raw models it extends
 * BaseViewContainerModel<T> with a type argument. It supplies no input and always counts as
 * fulfilled.
 */
package dk.velberel.bnet.area.genericform.views.models;

import android.view.View;

import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;

import java.util.List;

public class CustomMultipleIconValueModel<T> extends BaseViewContainerModel<T> {
	/**
	 * There is no constructor that sets these, so both the icon list and the button model are null
	 * until their setters are called.
	 */
	private List<CustomGenericIconValueModel<T>> iconValueModels;
	private CustomSimpleTextButtonModel<T> textButtonModel;
	private T associatedDataModel;

	public List<CustomGenericIconValueModel<T>> getIconValueModels() {
		return iconValueModels;
	}

	public void setIconValueModels(
			final List<CustomGenericIconValueModel<T>> iconValueModels) {
		this.iconValueModels = iconValueModels;
	}

	public CustomSimpleTextButtonModel<T> getTextButtonModel() {
		return textButtonModel;
	}

	public void setTextButtonModel(final CustomSimpleTextButtonModel<T> textButtonModel) {
		this.textButtonModel = textButtonModel;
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
