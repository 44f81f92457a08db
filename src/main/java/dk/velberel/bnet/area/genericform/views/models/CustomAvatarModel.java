/*
 * Holds the data for an avatar row in a generic form: image URL, display name, optional full and
 * description names, whether a click arrow shows, and an arbitrary associated object. It carries
 * no user input, so it reports an empty input value and always counts as fulfilled.
 */
package dk.velberel.bnet.area.genericform.views.models;

import android.view.View;

import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;

public class CustomAvatarModel<T> extends BaseViewContainerModel {
	private T associatedDataModel;

	private String avatarImageUrl;
	private String avatarFullName;
	private String avatarDisplayName;
	private String avatarDescriptionName;
	private boolean clickArrowVisible;

	/**
	 * Only the display name and image URL are set here. The full name and description stay null,
	 * and the arrow stays hidden until their setters are called.
	 */
	public CustomAvatarModel(String avatarDisplayName, String avatarImageUrl) {
		this.avatarDisplayName = avatarDisplayName;
		this.avatarImageUrl = avatarImageUrl;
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

	public String getAvatarImageUrl() {
		return avatarImageUrl;
	}

	public String getAvatarFullName() {
		return avatarFullName;
	}

	public void setAvatarFullName(final String avatarFullName) {
		this.avatarFullName = avatarFullName;
	}

	public String getAvatarDisplayName() {
		return avatarDisplayName;
	}

	public void setAvatarDisplayName(final String avatarDisplayName) {
		this.avatarDisplayName = avatarDisplayName;
	}

	public void setAvatarImageUrl(final String avatarImageUrl) {
		this.avatarImageUrl = avatarImageUrl;
	}

	public String getAvatarDescriptionName() {
		return avatarDescriptionName;
	}

	public void setAvatarDescriptionName(final String avatarDescriptionName) {
		this.avatarDescriptionName = avatarDescriptionName;
	}

	public boolean isClickArrowVisible() {
		return clickArrowVisible;
	}

	public void setClickArrowVisible(final boolean clickArrowVisible) {
		this.clickArrowVisible = clickArrowVisible;
	}
}
