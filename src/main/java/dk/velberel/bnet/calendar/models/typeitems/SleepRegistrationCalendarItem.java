/*
 * Agenda entry for a sleep registration; SleepStatus is Sleeping or Awake.
 */
package dk.velberel.bnet.calendar.models.typeitems;

import dk.velberel.bnet.feed.model.overview.SleepRegistration;

public class SleepRegistrationCalendarItem extends BaseCalendarItem {
    public SleepRegistration.RegType SleepStatus;
}
