package dk.velberel.bnet.models.settings;

/**
 * Who may see one piece of a parent's contact info, in the order of R.array.pref_permissions_levels.
 */
public enum AccessLevel {
    None,
    Employees,
    Group,
    Institution
}
