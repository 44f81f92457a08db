/*
 * Describes a spinner field in a generic form: an ordered key-to-value map of options, an optional
 * header, a placeholder and the selected key/value pair. The selected pair's key is what the form
 * reads as input.
 */
package dk.velberel.bnet.area.genericform.views.models;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;

import java.util.LinkedHashMap;
import java.util.List;

public class CustomGenericFormSpinnerModel<T> extends BaseViewContainerModel {
	/**
	 * LinkedHashMap keeps the entries in insertion order, so options keep the order in which they
	 * were put in.
	 */
	private LinkedHashMap<String, String> keyValueMap;
	/**
	 * Key and value lists are set on their own and are not derived from keyValueMap here. Keeping
	 * them in step with the map is up to the caller.
	 */
	private List<String> keyList;
	private List<String> valueList;
	private Pair<String, String> selectedEntry;
	private String placeholderValue;
	private String headerText;
	private T associatedDataModel;

	public CustomGenericFormSpinnerModel(final LinkedHashMap<String, String> keyValueMap, final String headerText) {
		this.keyValueMap = keyValueMap;
		this.headerText = headerText;
	}

	/**
	 * Leaves the header text null.
	 */
	public CustomGenericFormSpinnerModel(final LinkedHashMap<String, String> keyValueMap) {
		this.keyValueMap = keyValueMap;
	}

	public String getHeaderText() {
		return headerText;
	}

	public void setHeaderText(final String headerText) {
		this.headerText = headerText;
	}

	public LinkedHashMap<String, String> getKeyValueMap() {
		return keyValueMap;
	}

	public void setKeyValueMap(final LinkedHashMap<String, String> keyValueMap) {
		this.keyValueMap = keyValueMap;
	}


	public Pair<String, String> getSelectedEntry() {
		return selectedEntry;
	}

	public void setSelectedEntry(final Pair<String, String> selectedEntry) {
		this.selectedEntry = selectedEntry;
	}

	public String getPlaceholderValue() {
		return placeholderValue;
	}

	public void setPlaceholderValue(final String placeholderValue) {
		this.placeholderValue = placeholderValue;
	}

	public List<String> getKeyList() {
		return keyList;
	}

	public void setKeyList(final List<String> keyList) {
		this.keyList = keyList;
	}

	public List<String> getValueList() {
		return valueList;
	}

	public void setValueList(final List<String> valueList) {
		this.valueList = valueList;
	}

	/**
	 * Returns the selected pair's first element, its key. With Pair("2", "Two") selected this
	 * gives "2". No selection or an empty key gives "".
	 */
	@Override
	public String getInputValue() {
		return getSelectedEntry() == null || TextUtils.isEmpty(getSelectedEntry().first) ? "" : getSelectedEntry().first;
	}

	@Override
	public boolean isRequiredfulfilled() {
		// Only checks that some pair is selected. A selected pair with an empty key still counts
		// as fulfilled, even though the input value is then "".
		return selectedEntry != null;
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
