package dk.velberel.bnet.models.usermanagement;

/**
 * Creates a role user with access to one child.
 */
public class CreateUserRoleRequest {
    public final int ChildAgreementId;
    public final RoleUserModel RoleUser;
    public final int ChildId;

    public CreateUserRoleRequest(int childAgreementId, RoleUserModel roleUser, int childId) {
        ChildAgreementId = childAgreementId;
        RoleUser = roleUser;
        ChildId = childId;
    }
}
