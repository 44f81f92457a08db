package dk.velberel.bnet.models.settings;

/**
 * Who may see each piece of the parent's contact info, for one child.
 */
public class ContactInfoPermissions {
    public int Id;
    public AccessLevel Adresse;
    public AccessLevel Email;
    public AccessLevel Email2;
    public AccessLevel Phone;
    public AccessLevel Phone2;
    public AccessLevel PhoneMobile;
}
