package dk.velberel.bnet.area.genericform.models.customviewcontainers;

import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * Told when a form row's value changes, with the new value and what changed it.
 */
public interface OnFormViewInputChanged {
    void onUserInputChanged(BaseViewContainerModel model, Object newValue, FormViewInputChangeType source);
}
