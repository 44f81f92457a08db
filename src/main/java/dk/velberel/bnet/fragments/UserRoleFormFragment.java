/*
 * Builds one form for two kinds of user creation, selected by the type given to the constructor. A
 * child login shows username and password, while a person with a role shows names and a role
 * spinner filled from the server. The accept button in the top bar copies every field into
 * UserRoleFormViewModel and validates it. When the create request succeeds, the fragment removes
 * itself and the previous screen returns.
 */
package dk.velberel.bnet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.lifecycle.ViewModelProviders;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.usermanagement.Gender;
import dk.velberel.bnet.models.usermanagement.RoleAccessManagementType;
import dk.velberel.bnet.repositories.helpers.RepoRequestStatusType;
import dk.velberel.bnet.sharedmenu.MenuTopbar;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.viewmodels.usermanagement.UserRoleFormViewModel;

/**
 * Creates a person with a role towards the child (USER_ROLE_ACCESS) or the child's own login
 * (CHILD_ACCESS); the accept button sends it.
 */
public class UserRoleFormFragment extends BaseFragment {

    /**
     * Passed through the constructor and read in getRealView, normalResume and send.
     */
    private final Child child;
    private final RoleAccessManagementType type;
    private UserRoleFormViewModel viewModel;
    /**
     * Kept so that normalResume and send can find the form's fields after inflation.
     */
    private View view;

    public UserRoleFormFragment(Child child, RoleAccessManagementType type) {
        this.child = child;
        this.type = type;
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_role_form, container, false);
        viewModel = ViewModelProviders.of(this).get(UserRoleFormViewModel.class);
        // The model learns the child and the type before any field or request uses them.
        viewModel.init(child, null, type);

        boolean childLogin = type == RoleAccessManagementType.CHILD_ACCESS;
        // Child logins show only username and password of these fields, and role access shows
        // names and role instead. Fields named in neither loop keep their layout visibility.
        for (int id : new int[]{R.id.user_role_form_username, R.id.user_role_form_password}) {
            view.findViewById(id).setVisibility(childLogin ? View.VISIBLE : View.GONE);
        }
        for (int id : new int[]{R.id.user_role_form_first_name, R.id.user_role_form_last_name, R.id.user_role_form_role}) {
            view.findViewById(id).setVisibility(childLogin ? View.GONE : View.VISIBLE);
        }

        topbar = view.findViewById(R.id.user_role_form_topbar);
        setupTopbar(getString(childLogin ? R.string.user_access_create_child_login : R.string.user_access_add_person), false, true);
        // send runs only from this accept button.
        topbar.registerRightButton(this::send, MenuTopbar.MenuButtonType.ACCEPT);
        return view;
    }

    @Override
    public void normalResume() {
        // A child login has no role, so the roles request is skipped.
        if (type == RoleAccessManagementType.CHILD_ACCESS) {
            return;
        }
        viewModel.getAvailableUserRoleResource().observe(getViewLifecycleOwner(), resource -> {
            if (resource.getStatus() == RepoRequestStatusType.SUCCESS) {
                viewModel.setAvailableRoles(resource.getData());
                Spinner roles = view.findViewById(R.id.user_role_form_role);
                roles.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item,
                        viewModel.getAvailableRolesDisplayNamesLocal()));
                // Stores the current selection at once, so a role is set even if the user never
                // touches the spinner.
                viewModel.setSelectedRole(roles.getSelectedItemPosition());
                roles.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View row, int position, long id) {
                        viewModel.setSelectedRole(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        });
    }

    private String text(int id) {
        return ((EditText) view.findViewById(id)).getText().toString();
    }

    private void send() {
        viewModel.setUsername(text(R.id.user_role_form_username));
        viewModel.setPassword(text(R.id.user_role_form_password));
        viewModel.setFirstName(text(R.id.user_role_form_first_name));
        viewModel.setLastName(text(R.id.user_role_form_last_name));
        viewModel.setEmail(text(R.id.user_role_form_email));
        viewModel.setPhone(text(R.id.user_role_form_phone));
        // Gender is read by position, so the gender spinner's entries must follow the order of
        // Gender.values(). The enum constant's name is what gets stored.
        viewModel.setSelectedGender(Gender.values()[((Spinner) view.findViewById(R.id.user_role_form_gender)).getSelectedItemPosition()].name());
        // The role check applies only to USER_ROLE_ACCESS; a child login needs only the model's
        // own validation.
        if (!viewModel.isValidInput() || (type == RoleAccessManagementType.USER_ROLE_ACCESS && viewModel.getSelectedRole() == null)) {
            AlertManager.showGenericFormPleaseCompleteAllRequiredFields(context);
            return;
        }
        // The request is built with the child's id. On success the form closes and the previous
        // screen returns; on error only the status code is shown and the form stays.
        viewModel.createUserRole(viewModel.getBuiltUserRoleDataRequest(child.id)).observe(getViewLifecycleOwner(), resource -> {
            if (resource.getStatus() == RepoRequestStatusType.SUCCESS) {
                activityCallback.removeLastFragment();
            } else if (resource.getStatus() == RepoRequestStatusType.ERROR) {
                AlertManager.showErrorCode(context, String.valueOf(resource.getStatusCode()));
            }
        });
    }
}
