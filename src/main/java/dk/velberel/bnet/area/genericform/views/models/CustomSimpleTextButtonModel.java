/*
 * Describes a form entry shown as a plain text button: it holds a title, a text colour string and
 * a listener, and links to a data object of type T. Unlike input fields it owns no view, yields an
 * empty input value and always counts as filled, so a required-field check never blocks on it.
 */
package dk.velberel.bnet.area.genericform.views.models;

import android.view.View;

import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * Extends the raw base type, so this class's T is not tied to the base's type parameter, though
 * getAssociatedDataModel still returns this T.
 */
public class CustomSimpleTextButtonModel<T> extends BaseViewContainerModel {
    private String title;
    private String textColor;
    private OnGetContainerModelListener listener;

    // The object that this field represents
    private T associatedDataModel;

    /**
     * Only title and textColor are set here; the data model and listener stay null until their
     * setters are called.
     */
    public CustomSimpleTextButtonModel(String title, String textColor) {
        this.title = title;
        this.textColor = textColor;
    }

    @Override
    public T getAssociatedDataModel() {
        return associatedDataModel;
    }

    @Override
    public View getAssociatedView() {
        return null;
    }

    @Override
    public String getInputValue() {
        return "";
    }

    @Override
    public boolean isRequiredfulfilled() {
        return true;
    }

    public void setAssociatedDataModel(T associatedDataModel) {
        this.associatedDataModel = associatedDataModel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public OnGetContainerModelListener getListener() {
        return listener;
    }

    public void setListener(OnGetContainerModelListener listener) {
        this.listener = listener;
    }
}
