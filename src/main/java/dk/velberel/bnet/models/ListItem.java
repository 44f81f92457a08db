package dk.velberel.bnet.models;

import java.util.Date;

/**
 * A row of the shared history list (HistoryAdapter): its id, its dates and its kind, whose ordinal
 * is the row's view type. Rows are kept in their natural order.
 */
public interface ListItem extends Comparable<Object> {

    int getId();

    Date getFrom();

    Date getUntil();

    type getType();

    enum type {
        TEXT, FILTERFIELD, PLAYDATE, DAILYMESSAGE, HOLIDAYPERIOD, VACATIONPERIOD, ILLNESS, VACATION, CONTACT, RELAYLOG, QUESTIONAIRE, PAGER
    }
}
