/*
 * Role-user operations keyed by child or parent id, each returning a LiveData of
 * RequestResponseResource that the caller observes for the outcome instead of getting a value
 * back. Four methods yield lists of role or role-type models, while attachRoleUserRelationToChild,
 * endUserRole and createUserRoleWithRelationToChildUser yield a String.
 */
package dk.velberel.bnet.repositories.useraccess;

import androidx.lifecycle.LiveData;

import dk.velberel.bnet.models.usermanagement.AddAdditionalRelationToUserRequest;
import dk.velberel.bnet.models.usermanagement.BasicRoleUserModel;
import dk.velberel.bnet.models.usermanagement.CreateUserRoleRequest;
import dk.velberel.bnet.models.usermanagement.RoleUserModel;
import dk.velberel.bnet.models.usermanagement.TranslatedUserRoleTypeModel;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;

import java.util.List;

public interface IUserRoleAccessRepository {

    LiveData<RequestResponseResource<String>> attachRoleUserRelationToChild(AddAdditionalRelationToUserRequest request);

    LiveData<RequestResponseResource<List<BasicRoleUserModel>>> getSuggestedAccessRoleUsers(int startDateBasedOnChildAge, int childId);

    LiveData<RequestResponseResource<List<RoleUserModel>>> getChildCreatedRolesByChildId(int childId);

    LiveData<RequestResponseResource<List<RoleUserModel>>> getExistingRoleUsersByProxyId(int parentId);

    /**
     * Ending a role needs the parent, the agreement and the role type together.
     */
    LiveData<RequestResponseResource<String>> endUserRole(int parentId, int agreementId, String userRoleType);

    LiveData<RequestResponseResource<String>> createUserRoleWithRelationToChildUser(CreateUserRoleRequest request);

    LiveData<RequestResponseResource<List<TranslatedUserRoleTypeModel>>> getAvailableUserRoles();
}
