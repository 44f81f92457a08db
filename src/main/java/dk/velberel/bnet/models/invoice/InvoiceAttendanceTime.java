package dk.velberel.bnet.models.invoice;

import dk.velberel.bnet.models.schedule.AbsenceType;

import java.util.Date;

/**
 * One day of a child's attendance as the invoice counts it: the booked times ("HH:mm:ss"), the
 * times the child was actually checked in and out, and overtime.
 */
public class InvoiceAttendanceTime {
    public Date CheckInDate;
    public String CheckInTime;
    public String CheckOutTime;
    public String ActualCheckInTime;
    public String ActualCheckOutTime;
    public int OvertimeHours;
    public boolean IsOverriden;
    public boolean ParentHasNotCheckedOut;
    public AbsenceType AbsenceType;
}
