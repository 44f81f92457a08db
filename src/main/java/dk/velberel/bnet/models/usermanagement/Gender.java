/*
 * The gender of a role user, as RoleUserModel carries it.
 */
package dk.velberel.bnet.models.usermanagement;

public enum Gender {
    Male,
    Female
}
