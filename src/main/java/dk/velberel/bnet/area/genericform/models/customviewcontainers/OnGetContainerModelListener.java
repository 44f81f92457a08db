package dk.velberel.bnet.area.genericform.models.customviewcontainers;

import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * Told when a form row is tapped or its input changes, with the row's model.
 */
public interface OnGetContainerModelListener {
    void onContainerModelGet(BaseViewContainerModel containerModel);
}
