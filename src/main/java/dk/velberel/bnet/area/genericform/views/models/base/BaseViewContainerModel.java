/*
 * Base for form entry models: subclasses supply the data object, the view, the current input as a
 * string and whether a required value is present. This class keeps the shared read-only and
 * divider flags plus an optional input-change listener.
 */
package dk.velberel.bnet.area.genericform.views.models.base;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnFormViewInputChanged;

public abstract class BaseViewContainerModel<T> {
    public Context context;
    private boolean isReadOnly = false;
    /**
     * Entries start editable and with a divider shown, unless a caller turns these off.
     */
    private boolean showDivider = true;
    private OnFormViewInputChanged onInputChanged;

    public abstract T getAssociatedDataModel();

    public abstract View getAssociatedView();

    public abstract String getInputValue();

    public boolean isReadOnly() {
        return isReadOnly;
    }

    public abstract boolean isRequiredfulfilled();

    public void setReadOnly(boolean readOnly) {
        isReadOnly = readOnly;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public boolean showDivider() {
        return showDivider;
    }

    public OnFormViewInputChanged getOnInputChanged() {
        return onInputChanged;
    }

    public void setOnInputChanged(OnFormViewInputChanged onInputChanged) {
        this.onInputChanged = onInputChanged;
    }
}
