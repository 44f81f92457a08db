package dk.velberel.bnet.area.genericform.models.customviewcontainers;

/**
 * Whether the user or the code changed a form row's value.
 */
public enum FormViewInputChangeType {
    USER,
    AUTO
}
