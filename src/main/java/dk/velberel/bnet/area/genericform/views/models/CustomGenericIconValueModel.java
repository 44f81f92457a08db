/*
 * Holds the image data for a titled icon row: full image and thumbnail URIs, an optional bitmap, a
 * local-source flag, a listener and an associated object. It supplies no input and always counts
 * as fulfilled.
 */
package dk.velberel.bnet.area.genericform.views.models;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;

public class CustomGenericIconValueModel<T> extends BaseViewContainerModel {
	private Uri imageUri;
	private Uri thumbnailUri;
	private Bitmap bitmap;
	private boolean isLocal;
	private OnGetContainerModelListener containerModelListener;
	private T associatedDataModel;
	private String title;

	public CustomGenericIconValueModel(final String title) {
		this.title = title;
	}

	public Uri getImageUri() {
		return imageUri;
	}

	/**
	 * Also fills the thumbnail, but only while none is set. So setImageUri(a) followed by
	 * setImageUri(b) leaves the thumbnail at a. Calling setThumbnailUri first stops the copy
	 * entirely.
	 */
	public void setImageUri(final Uri imageUri) {
		this.imageUri = imageUri;
		if (thumbnailUri == null) {
			setThumbnailUri(imageUri);
		}
	}

	public Uri getThumbnailUri() {
		return thumbnailUri;
	}

	public void setThumbnailUri(final Uri thumbnailUri) {
		this.thumbnailUri = thumbnailUri;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(final Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public void setIsLocal(final boolean isLocal) {
		// The setter is named setIsLocal, while the getter is isLocal.
		this.isLocal = isLocal;
	}

	public OnGetContainerModelListener getOnGetContainerModelListener() {
		return containerModelListener;
	}

	public void setContainerModelListener(final OnGetContainerModelListener containerModelListener) {
		this.containerModelListener = containerModelListener;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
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
