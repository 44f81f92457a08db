/*
 * Holds the fields of a form that creates either a role user or a child login, checks them and
 * builds the create request for the repository. init stores the selected child, the role user
 * being edited and the access-management type. That type decides which fields isValidInput checks
 * and how getBuiltUserRoleDataRequest fills in the role type, type id and credentials. Each field
 * lives in its own MutableLiveData, created the first time it is set, and most getters fall back
 * to an empty string, the current date or null when their field was never set. setAvailableRoles
 * must be called before a role is picked by index or role names are listed.
 */
package dk.velberel.bnet.viewmodels.usermanagement;

import android.util.Patterns;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.usermanagement.CreateUserRoleRequest;
import dk.velberel.bnet.models.usermanagement.Gender;
import dk.velberel.bnet.models.usermanagement.RoleAccessManagementType;
import dk.velberel.bnet.models.usermanagement.RoleUserLoginCredentialsModel;
import dk.velberel.bnet.models.usermanagement.RoleUserModel;
import dk.velberel.bnet.models.usermanagement.TranslatedUserRoleTypeModel;
import dk.velberel.bnet.models.usermanagement.UserRoleType;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;
import dk.velberel.bnet.repositories.useraccess.IUserRoleAccessRepository;
import dk.velberel.bnet.repositories.useraccess.UserRoleAccessRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserRoleFormViewModel extends ViewModel
{
    private IUserRoleAccessRepository userRoleAccessRepository;

    private MutableLiveData<String> usernameLiveData;
    private MutableLiveData<String> passwordLiveData;

    private MutableLiveData<Child> formSelectedChildLiveData;
    private MutableLiveData<RoleUserModel> roleUserModelLiveData;
    private MutableLiveData<TranslatedUserRoleTypeModel> selectedRoleLiveData;

    private MutableLiveData<String> firstNameLiveData;
    private MutableLiveData<String> lastNameLiveData;
    private MutableLiveData<String> phoneLiveData;
    private MutableLiveData<String> emailLiveData;
    private MutableLiveData<String> selectedGenderLiveData;
    private MutableLiveData<Date> birthDateLiveData;

    private MutableLiveData<RoleAccessManagementType> roleAccessManagementTypeLiveData;
    private MutableLiveData<List<TranslatedUserRoleTypeModel>> userRoleMutableLiveData;

    /**
     * The repository is fetched first, then the three values are stored. A null access type makes
     * isValidInput and getBuiltUserRoleDataRequest throw when they call equals on it.
     */
    public void init(Child selectedChild, RoleUserModel roleUserModel, RoleAccessManagementType roleAccessManagementType)
    {
        userRoleAccessRepository = UserRoleAccessRepository.getInstance();
        setFormSelectedChild(selectedChild);
        setRoleModelLiveData(roleUserModel);
        setRoleAccessTypeLiveData(roleAccessManagementType);
    }

    /**
     * Each setter below creates its LiveData on first use and replaces its value; setValue must be
     * called on the main thread.
     */
    public void setUsername(String value)
    {
        if (usernameLiveData == null)
            usernameLiveData = new MutableLiveData<>();

        usernameLiveData.setValue(value);
    }

    public void setPassword(String value)
    {
        if (passwordLiveData == null)
            passwordLiveData = new MutableLiveData<>();

        passwordLiveData.setValue(value);
    }

    public void setFirstName(String value)
    {
        if (firstNameLiveData == null)
            firstNameLiveData = new MutableLiveData<>();

        firstNameLiveData.setValue(value);
    }

    public void setLastName(String value)
    {
        if (lastNameLiveData == null)
            lastNameLiveData = new MutableLiveData<>();

        lastNameLiveData.setValue(value);
    }

    public void setPhone(String value)
    {
        if (phoneLiveData == null)
            phoneLiveData = new MutableLiveData<>();

        phoneLiveData.setValue(value);
    }

    public void setEmail(String value)
    {
        if (emailLiveData == null)
            emailLiveData = new MutableLiveData<>();

        emailLiveData.setValue(value);
    }

    public void setBirthDay(Date value)
    {
        if (birthDateLiveData == null)
            birthDateLiveData = new MutableLiveData<>();

        birthDateLiveData.setValue(value);
    }

    public void setSelectedRole(int index)
    {
        if (selectedRoleLiveData == null)
            selectedRoleLiveData = new MutableLiveData<>();

        // index counts into the list given to setAvailableRoles, in the same order as
        // getAvailableRolesDisplayNamesLocal, e.g. index 1 picks the second role; an index outside
        // that list throws.
        selectedRoleLiveData.setValue(getAvailableRolesLocal().get(index));
    }

    public void setSelectedGender(String value)
    {
        if (selectedGenderLiveData == null)
            selectedGenderLiveData = new MutableLiveData<>();

        selectedGenderLiveData.setValue(value);
    }

    public String getUserName()
    {
        // The empty-string fallback applies only when the field was never set; a field set to null
        // returns null, and the trim calls in validation then throw.
        if (usernameLiveData != null)
        {
            return usernameLiveData.getValue();
        }

        return "";
    }

    public String getPassword()
    {
        if (passwordLiveData != null)
        {
            return passwordLiveData.getValue();
        }

        return "";
    }

    public String getFirstName()
    {
        if (firstNameLiveData != null)
        {
            return firstNameLiveData.getValue();
        }

        return "";
    }

    public String getLastName()
    {
        if (lastNameLiveData != null)
        {
            return lastNameLiveData.getValue();
        }

        return "";
    }

    public String getPhone()
    {
        if (phoneLiveData != null)
        {
            return phoneLiveData.getValue();
        }

        return "";
    }

    public String getEmail()
    {
        if (emailLiveData != null)
        {
            return emailLiveData.getValue();
        }

        return "";
    }

    public Date getBirthDay()
    {
        // Falls back to the current date and time when no birth date was set.
        Date birthDay = new Date();
        if (birthDateLiveData != null)
        {
            birthDay = birthDateLiveData.getValue();
        }

        return birthDay;
    }

    public String getSelectedGender()
    {
        // This getter has no fallback, so setSelectedGender must have been called first.
        return selectedGenderLiveData.getValue();
    }

    public TranslatedUserRoleTypeModel getSelectedRole()
    {
        if (selectedRoleLiveData != null)
        {
            return selectedRoleLiveData.getValue();
        }

        return null;
    }

    public boolean isValidInput()
    {
        // Any access type other than these two makes the form invalid.
        if (getRoleAccessManagementType().equals(RoleAccessManagementType.USER_ROLE_ACCESS))
        {
            return isUserRoleValidInput();
        }
        else if (getRoleAccessManagementType().equals(RoleAccessManagementType.CHILD_ACCESS))
        {
            return isChildFormValidInput();
        }

        return false;
    }

    private boolean isChildFormValidInput()
    {
        // A child login needs a username, password, email and phone; the name fields are not
        // checked.
        if (getUserName().trim().length() == 0)
        {
            return false;
        }

        if (getPassword().trim().length() == 0)
        {
            return false;
        }

        if (getEmail().trim().length() == 0) {
            return false;
        }

        // The pattern runs on the untrimmed text, so an email with a leading or trailing space
        // passes the emptiness check above but fails here.
        if (!Patterns.EMAIL_ADDRESS.matcher(getEmail()).matches())
        {
            return false;
        }

        if (getPhone().trim().length() == 0)
        {
            return false;
        }

        return true;
    }

    private boolean isUserRoleValidInput()
    {
        // A role user needs a first and last name, an email and a phone; no credentials are
        // checked.
        if (getFirstName().trim().length() == 0)
        {
            return false;
        }

        if (getLastName().trim().length() == 0)
        {
            return false;
        }

        if (getEmail().trim().length() == 0) {
            return false;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(getEmail()).matches())
        {
            return false;
        }

        if (getPhone().trim().length() == 0)
        {
            return false;
        }

        return true;
    }

    public LiveData<RequestResponseResource<String>> createUserRole(CreateUserRoleRequest createUserRoleRequest)
    {
        return userRoleAccessRepository
                .createUserRoleWithRelationToChildUser(createUserRoleRequest);
    }

    public LiveData<RequestResponseResource<String>> endUserRole()
    {
        // Ends the role of the user this form was opened with, for the form's selected child. Ids
        // are mapped the same way as in UserAccessViewModel.endUserRole.
        RoleUserModel roleUserModel = getRoleModelData();
        int parentId = (int) roleUserModel.getObjectId();
        int agreementId = getFormSelectedChild().id;
        String userRoleTypeName = roleUserModel.getRoleType();

        return userRoleAccessRepository
                .endUserRole(parentId, agreementId, userRoleTypeName);
    }

    /**
     * Builds the create request from the form fields. Gender.valueOf throws unless the selected
     * gender text is exactly the name of a Gender constant.
     */
    public CreateUserRoleRequest getBuiltUserRoleDataRequest(int childAgreementId)
    {
        // In the role-user branch the type id stays 0 and no credentials are sent.
        Gender gender = Gender.valueOf(getSelectedGender());
        int userRoleTypeId = 0;
        String userRoleType = "";
        RoleUserLoginCredentialsModel roleUserLoginCredentialsModel = null;

        if (getRoleAccessManagementType().equals(RoleAccessManagementType.CHILD_ACCESS))
        {
            roleUserLoginCredentialsModel =
                    new RoleUserLoginCredentialsModel(getUserName(), getPassword());

            // For a child login, the selected child's id is used as the type id and the role type
            // is the Child constant's name.
            userRoleTypeId = getFormSelectedChild().id;
            userRoleType = UserRoleType.Child.toString();
        }
        else if (getRoleAccessManagementType().equals(RoleAccessManagementType.USER_ROLE_ACCESS))
        {
            // The role type text comes from the role picked with setSelectedRole; if none was
            // picked, getSelectedRole returns null and this line throws.
            userRoleType = getSelectedRole().getUserRoleyType();
        }

        RoleUserModel roleUserModel = new RoleUserModel(userRoleTypeId,
                getFirstName(),
                getLastName(),
                "",
                getEmail(),
                getPhone(),
                getBirthDay(),
                gender,
                userRoleType,
                roleUserLoginCredentialsModel);

        // The selected child's id is sent again as the third argument, next to the agreement id
        // passed in.
        return new CreateUserRoleRequest(childAgreementId, roleUserModel, getFormSelectedChild().id);
    }

    private void setFormSelectedChild(Child selectedChild)
    {
        if (formSelectedChildLiveData == null)
            formSelectedChildLiveData = new MutableLiveData<>();

        formSelectedChildLiveData.setValue(selectedChild);
    }

    private void setRoleAccessTypeLiveData(RoleAccessManagementType roleAccessManagementType)
    {
        if (roleAccessManagementTypeLiveData == null)
            roleAccessManagementTypeLiveData = new MutableLiveData<>();

        roleAccessManagementTypeLiveData.setValue(roleAccessManagementType);
    }

    private void setRoleModelLiveData(RoleUserModel roleUserModel)
    {
        if (roleUserModelLiveData == null)
            roleUserModelLiveData = new MutableLiveData<>();

        roleUserModelLiveData.setValue(roleUserModel);
    }

    public RoleUserModel getRoleModelData()
    {
        return roleUserModelLiveData.getValue();
    }

    public LiveData<RequestResponseResource<List<TranslatedUserRoleTypeModel>>> getAvailableUserRoleResource()
    {
        // The fetched list is not stored here; the local role getters see it only once it is
        // passed to setAvailableRoles.
        return userRoleAccessRepository.getAvailableUserRoles();
    }

    public List<TranslatedUserRoleTypeModel> getAvailableRolesLocal()
    {
        return userRoleMutableLiveData.getValue();
    }

    public List<String> getAvailableRolesDisplayNamesLocal()
    {
        List<TranslatedUserRoleTypeModel> roleList = getAvailableRolesLocal();
        List<String> roleDisplayName = new ArrayList<>();

        // Names keep the order of the stored list, so a position in the returned list is a valid
        // index for setSelectedRole.
        for (TranslatedUserRoleTypeModel model : roleList)
        {
            roleDisplayName.add(model.getDisplayName());
        }

        return roleDisplayName;
    }

    public void setAvailableRoles(List<TranslatedUserRoleTypeModel> availableRoles)
    {
        if (userRoleMutableLiveData == null)
            userRoleMutableLiveData = new MutableLiveData<>();

        userRoleMutableLiveData.setValue(availableRoles);
    }

    public Child getFormSelectedChild()
    {
        return formSelectedChildLiveData.getValue();
    }

    public RoleAccessManagementType getRoleAccessManagementType()
    {
        return roleAccessManagementTypeLiveData.getValue();
    }
}
