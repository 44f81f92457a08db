/*
 * Keeps the selected child and that child's role list for the user-access screens, and passes role
 * requests to the shared user-role access repository. init must run before any repository call,
 * since it fetches the repository instance. setSelectedChild must run before attachUserRoleToChild
 * or endUserRole, because both read the child's id from it. The two filter methods drop entries
 * whose role type text equals the name of UserRoleType.Child and keep the rest in order.
 * Repository calls return LiveData wrapping a RequestResponseResource, which callers observe for
 * the result.
 */
package dk.velberel.bnet.viewmodels.usermanagement;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.usermanagement.AddAdditionalRelationToUserRequest;
import dk.velberel.bnet.models.usermanagement.BasicRoleUserModel;
import dk.velberel.bnet.models.usermanagement.RoleUserModel;
import dk.velberel.bnet.models.usermanagement.UserRoleType;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;
import dk.velberel.bnet.repositories.useraccess.IUserRoleAccessRepository;
import dk.velberel.bnet.repositories.useraccess.UserRoleAccessRepository;

import java.util.ArrayList;
import java.util.List;

public class UserAccessViewModel extends ViewModel
{
    private IUserRoleAccessRepository userRoleAccessRepository;

    /**
     * Both LiveData fields are created by their setters on first use; a getter called before its
     * matching setter throws a NullPointerException.
     */
    private MutableLiveData<Child> mSelectedChildLiveData;
    private MutableLiveData<List<RoleUserModel>> mChildAssociatedRoles;

    public void init()
    {
        userRoleAccessRepository = UserRoleAccessRepository.getInstance();
    }

    public LiveData<RequestResponseResource<String>> attachUserRoleToChild(int userRoleTypeId, int parentId, String userRoleType)
    {
        // The request pairs the given role type and parent with the currently selected child.
        int currentChildId = getSelectedChild().id;

        AddAdditionalRelationToUserRequest additionalRelationToUserRequest = new AddAdditionalRelationToUserRequest(
                userRoleTypeId,
                parentId,
                currentChildId,
                userRoleType);

        return userRoleAccessRepository.attachRoleUserRelationToChild(additionalRelationToUserRequest);
    }

    public List<BasicRoleUserModel> getBasicFilteredUserRoleData(List<BasicRoleUserModel> roleUserData)
    {
        List<BasicRoleUserModel> roleUserModelList = new ArrayList<>();
        for (BasicRoleUserModel model : roleUserData)
        {
            // The match is an exact string comparison with the Child constant's name, e.g. a list
            // holding a Child entry and two other roles returns just the two others; a null role
            // type throws.
            if (!model.getUserRoleyType().equals(UserRoleType.Child.toString()))
            {
                roleUserModelList.add(model);
            }
        }
        return roleUserModelList;
    }

    public List<RoleUserModel> getFilteredUserRoleData(List<RoleUserModel> roleUserData)
    {
        List<RoleUserModel> roleUserModelList = new ArrayList<>();
        for (RoleUserModel model : roleUserData)
        {
            // Same filter as getBasicFilteredUserRoleData, applied to the full role model's
            // getRoleType.
            if (!model.getRoleType().equals(UserRoleType.Child.toString()))
            {
                roleUserModelList.add(model);
            }
        }
        return roleUserModelList;
    }

    public LiveData<RequestResponseResource<List<BasicRoleUserModel>>> getSuggestedUserRoles(
            int startDateBasedOnChildAge,
            int childId)
    {
        return userRoleAccessRepository.getSuggestedAccessRoleUsers(startDateBasedOnChildAge, childId);
    }

    public List<RoleUserModel> getChildAssociatedRoles()
    {
        return mChildAssociatedRoles.getValue();
    }

    public void setChildAssociatedRoles(List<RoleUserModel> data)
    {
        if (this.mChildAssociatedRoles == null)
        {
            this.mChildAssociatedRoles = new MutableLiveData<>();
        }

        this.mChildAssociatedRoles.setValue(data);
    }

    public Child getSelectedChild()
    {
        return mSelectedChildLiveData.getValue();
    }

    public void setSelectedChild(Child selectedChild)
    {
        if (mSelectedChildLiveData == null)
        {
            mSelectedChildLiveData = new MutableLiveData<>();
        }

        mSelectedChildLiveData.setValue(selectedChild);
    }

    public LiveData<RequestResponseResource<List<RoleUserModel>>> getChildCreatedUserRoles(int childId)
    {
        return userRoleAccessRepository.getChildCreatedRolesByChildId(childId);
    }

    public LiveData<RequestResponseResource<List<RoleUserModel>>> getExistingRoleUsers(int parentId)
    {
        return userRoleAccessRepository.getExistingRoleUsersByProxyId(parentId);
    }

    public LiveData<RequestResponseResource<String>> endUserRole(RoleUserModel roleUserModel)
    {
        // The role user's object id is sent as the parent id and the selected child's id as the
        // agreement id.
        int parentId = (int) roleUserModel.getObjectId();
        int agreementId = getSelectedChild().id;
        String userRoleTypeName = roleUserModel.getRoleType();

        return userRoleAccessRepository
                .endUserRole(parentId, agreementId, userRoleTypeName);
    }
}
