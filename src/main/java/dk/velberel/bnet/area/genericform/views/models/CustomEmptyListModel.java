/*
 * Carries the visibility flag for an empty-list placeholder row and an optional associated object.
 * It supplies no input and never blocks required-field checks.
 */
package dk.velberel.bnet.area.genericform.views.models;

import android.view.View;

import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;

public class CustomEmptyListModel<T> extends BaseViewContainerModel {
	private T associatedDataModel;
	/**
	 * The default false is always replaced by the constructor argument.
	 */
	private boolean isVisible = false;

	public CustomEmptyListModel(final boolean isVisible) {
		this.isVisible = isVisible;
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

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(final boolean visible) {
		isVisible = visible;
	}
}
