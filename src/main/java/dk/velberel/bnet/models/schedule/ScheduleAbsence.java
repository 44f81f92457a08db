package dk.velberel.bnet.models.schedule;

import java.util.Date;

/**
 * An absence of the child, from its start date.
 */
public class ScheduleAbsence {
    private Date StartDate;
    private AbsenceType AbsenceType;

    public Date getStartDate() {
        return StartDate;
    }

    public AbsenceType getAbsenceType() {
        return AbsenceType;
    }
}
