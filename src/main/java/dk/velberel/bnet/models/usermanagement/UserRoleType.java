package dk.velberel.bnet.models.usermanagement;

/**
 * The role a user has towards a child; Child is the child's own login.
 */
public enum UserRoleType {
    Child,
    FamilyMember,
    Babysitter
}
