/*
 * The username and password for a role user's own login, fixed at construction and carried by
 * RoleUserModel as LoginCredentials.
 */
package dk.velberel.bnet.models.usermanagement;

import java.io.Serializable;

public class RoleUserLoginCredentialsModel implements Serializable {
    public final String Username;
    public final String Password;

    public RoleUserLoginCredentialsModel(String username, String password) {
        Username = username;
        Password = password;
    }
}
