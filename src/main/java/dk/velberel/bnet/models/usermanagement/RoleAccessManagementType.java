package dk.velberel.bnet.models.usermanagement;

/**
 * What the role user form creates: a person with a role towards the child, or the child's own login.
 */
public enum RoleAccessManagementType {
    USER_ROLE_ACCESS,
    CHILD_ACCESS
}
