/*
 * Manages which users have access to one child, which setChild supplies before the view is built.
 * A UserAccessViewModel scoped to this fragment holds the child and its current roles. Each resume
 * observes two requests: one fills the roles list and one fills the suggested list, and each row
 * carries a user object id. A tap finds the matching model by that id. A role row asks for
 * confirmation and then ends the role, and a suggested row attaches the user; either success runs
 * normalResume again and reloads both lists. Two buttons open UserRoleFormFragment, one to add a
 * person and one to create a child login.
 */
package dk.velberel.bnet.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import dk.velberel.bnet.Interfaces.ChildConsumer;
import dk.velberel.bnet.R;
import dk.velberel.bnet.fragments.settings.Adapters.UserSelectionRecycleAdapter;
import dk.velberel.bnet.models.UserObjectModel;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.usermanagement.BasicRoleUserModel;
import dk.velberel.bnet.models.usermanagement.RoleAccessManagementType;
import dk.velberel.bnet.models.usermanagement.RoleUserModel;
import dk.velberel.bnet.repositories.helpers.RepoRequestStatusType;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.viewmodels.usermanagement.UserAccessViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Who has access to a child: a tap on a role user ends their access, a tap on a suggested one gives it.
 */
public class UserAccessFragment extends BaseFragment implements ChildConsumer {

    private Child child;
    private UserAccessViewModel viewModel;
    private UserSelectionRecycleAdapter rolesAdapter, suggestedAdapter;
    /**
     * The filtered suggestions from the last successful load. attach looks up the tapped row's
     * parent id here, so this list must match what suggestedAdapter shows.
     */
    private List<BasicRoleUserModel> suggested = new ArrayList<>();

    @Override
    public void setChild(@NotNull Child child) {
        this.child = child;
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_access, container, false);
        topbar = view.findViewById(R.id.user_access_topbar);
        setupTopbar(child.getDisplayName(), false, false);
        // ViewModelProviders.of(this) scopes the model to this fragment; init and the selected
        // child are set before any request uses them.
        viewModel = ViewModelProviders.of(this).get(UserAccessViewModel.class);
        viewModel.init();
        viewModel.setSelectedChild(child);

        // Both lists use the same adapter class and differ only in the tap action; each row passes
        // its user object id back.
        rolesAdapter = new UserSelectionRecycleAdapter(new ArrayList<>(), item -> confirmEnd(item.getUserObjectId()), context);
        suggestedAdapter = new UserSelectionRecycleAdapter(new ArrayList<>(), item -> attach(item.getUserObjectId()), context);
        list(view, R.id.user_access_roles, rolesAdapter);
        list(view, R.id.user_access_suggested, suggestedAdapter);
        view.findViewById(R.id.user_access_add_person).setOnClickListener(v ->
                activityCallback.switchFragment(new UserRoleFormFragment(child, RoleAccessManagementType.USER_ROLE_ACCESS)));
        view.findViewById(R.id.user_access_create_child_login).setOnClickListener(v ->
                activityCallback.switchFragment(new UserRoleFormFragment(child, RoleAccessManagementType.CHILD_ACCESS)));
        return view;
    }

    private void list(View view, int id, UserSelectionRecycleAdapter adapter) {
        RecyclerView list = view.findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
    }

    @Override
    public void normalResume() {
        // Observed with the view's lifecycle owner, so updates stop when the view is destroyed.
        // Each resume requests both lists again.
        viewModel.getChildCreatedUserRoles(child.id).observe(getViewLifecycleOwner(), resource -> {
            if (resource.getStatus() == RepoRequestStatusType.SUCCESS) {
                // The filtered roles are stored in the model, and confirmEnd later searches them
                // by object id.
                viewModel.setChildAssociatedRoles(viewModel.getFilteredUserRoleData(resource.getData()));
                List<UserObjectModel<RoleUserModel>> rows = new ArrayList<>();
                for (RoleUserModel role : viewModel.getChildAssociatedRoles()) {
                    // The object id is narrowed to int for the row, and confirmEnd compares that
                    // int against the role's stored id.
                    rows.add(new UserObjectModel<>((int) role.getObjectId(), role.getName(), role.getProfileImageUrl()));
                }
                rolesAdapter.updateAdapterData(rows);
            } else if (resource.getStatus() == RepoRequestStatusType.ERROR) {
                AlertManager.showErrorCode(context, String.valueOf(resource.getStatusCode()));
            }
        });
        // Suggestions are requested by the child's age and id. Only success is handled, so after a
        // failed load the list stays as it was.
        viewModel.getSuggestedUserRoles(child.age, child.id).observe(getViewLifecycleOwner(), resource -> {
            if (resource.getStatus() == RepoRequestStatusType.SUCCESS) {
                suggested = viewModel.getBasicFilteredUserRoleData(resource.getData());
                List<UserObjectModel<RoleUserModel>> rows = new ArrayList<>();
                for (BasicRoleUserModel user : suggested) {
                    // Suggested rows use the parent id as their id and have no image.
                    rows.add(new UserObjectModel<>(user.getParentId(), user.getName(), null));
                }
                suggestedAdapter.updateAdapterData(rows);
            }
        });
    }

    private void confirmEnd(int roleUserId) {
        for (RoleUserModel role : viewModel.getChildAssociatedRoles()) {
            // Only the role whose object id matches the tapped row gets the dialog. The end
            // request is sent only from the positive button.
            if (role.getObjectId() == roleUserId) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.user_access_end_title)
                        .setMessage(getString(R.string.user_access_end_message, role.getName(), child.getDisplayName()))
                        .setPositiveButton(R.string.user_access_end_title, (dialog, which) ->
                                viewModel.endUserRole(role).observe(getViewLifecycleOwner(), this::reloadOnSuccess))
                        .setNegativeButton(R.string.action_cancel, null)
                        .show();
            }
        }
    }

    private void attach(int parentId) {
        for (BasicRoleUserModel user : suggested) {
            // Attaching needs the suggestion's role type id and type, not only the parent id the
            // row carries.
            if (user.getParentId() == parentId) {
                viewModel.attachUserRoleToChild(user.getUserRoleTypeId(), user.getParentId(), user.getUserRoleyType())
                        .observe(getViewLifecycleOwner(), this::reloadOnSuccess);
            }
        }
    }

    private void reloadOnSuccess(RequestResponseResource<String> resource) {
        if (resource.getStatus() == RepoRequestStatusType.SUCCESS) {
            // Success reloads both lists, because ending or adding a role changes them.
            normalResume();
        } else if (resource.getStatus() == RepoRequestStatusType.ERROR) {
            AlertManager.showErrorCode(context, String.valueOf(resource.getStatusCode()));
        }
    }
}
