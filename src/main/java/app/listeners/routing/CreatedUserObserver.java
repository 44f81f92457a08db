/*
 * Forwards an observed update to one of three static handlers on CreatedUserListFragment, chosen
 * by a selector fixed at construction. Each update is cast to RequestResponseResource, so a value
 * of another type throws ClassCastException before any handler runs.
 */
package app.listeners.routing;

import androidx.lifecycle.Observer;

import dk.velberel.bnet.area.createuserinvitation.CreatedUserListFragment;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;

/**
 * Observer that forwards a resource update to the fragment handler chosen by the selector.
 */
public final class CreatedUserObserver implements Observer {
    public final int selector;
    public final CreatedUserListFragment fragment;

    public CreatedUserObserver(CreatedUserListFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object object) {
        // Selector 0 handles users and 1 handles invitations. Every other value, such as 2 or -1,
        // goes to the update handler.
        switch (selector) {
            case 0:
                CreatedUserListFragment.handleUsersResponse(fragment, (RequestResponseResource) object);
                return;
            case 1:
                CreatedUserListFragment.handleInvitationResponse(fragment, (RequestResponseResource) object);
                return;
            default:
                CreatedUserListFragment.handleUpdateResponse(fragment, (RequestResponseResource) object);
                return;
        }
    }
}
