package dk.velberel.bnet.models.schedule;

/**
 * Why a child was not in the institution on a day; None when it was.
 */
public enum AbsenceType {
    None,
    Illness,
    DayOff,
    Unknown
}
