package dk.velberel.bnet.api.image;

/**
 * Which part of the backend a form's media and files belong to; its name goes into media URLs.
 */
public enum MediaSource {
    None,
    Unknown,
    GenericForm,
    MedicalResults,
    Vaccination
}
