/*
 * Callback that receives the UserObjectModel of a tapped user item.
 */
package dk.velberel.bnet.fragments.settings.listeners;

import dk.velberel.bnet.models.UserObjectModel;

public interface OnUserItemClickListener {

    void onUserItemClick(UserObjectModel<?> userModel);
}
