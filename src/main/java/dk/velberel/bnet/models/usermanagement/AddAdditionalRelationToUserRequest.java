/*
 * Immutable request body whose role and parent fields match those that BasicRoleUserModel carries,
 * plus the child to add.
 */
package dk.velberel.bnet.models.usermanagement;

/**
 * Gives a role user access to one more child.
 */
public class AddAdditionalRelationToUserRequest {
    public final int UserRoleTypeId;
    public final int ParentId;
    public final int ChildId;
    public final String UserRoleType;

    /**
     * The arguments are stored exactly as given, with no checks.
     */
    public AddAdditionalRelationToUserRequest(int userRoleTypeId, int parentId, int childId, String userRoleType) {
        UserRoleTypeId = userRoleTypeId;
        ParentId = parentId;
        ChildId = childId;
        UserRoleType = userRoleType;
    }
}
