/*
 * Holds the text and level for a header row in a generic form, plus an associated object. It
 * supplies no input and never blocks required-field checks.
 */
package dk.velberel.bnet.area.genericform.views.models;

import android.view.View;

import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;

public class CustomGenericHeaderModel<T> extends BaseViewContainerModel {
	private String headerText;
	/**
	 * Has no setter, so the level chosen at construction is kept.
	 */
	private HeaderStyle style;
	private T associatedDataModel;

	public CustomGenericHeaderModel(final String headerText, final HeaderStyle style) {
		this.headerText = headerText;
		this.style = style;
	}

	public HeaderStyle getStyle() {
		return style;
	}

	public String getHeaderText() {
		return headerText;
	}

	public void setHeaderText(final String headerText) {
		this.headerText = headerText;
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

	/**
	 * Two heading levels, a main header and a smaller subheader.
	 */
	public enum HeaderStyle {
		Header,
		Subheader
	}
}
