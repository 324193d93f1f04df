/*
 * Persists a timed annotation in Realm, holding a start and end Date plus a free-text note and
 * location, keyed by a string primary key. getDuration turns the two timestamps into a Joda
 * Duration at minute granularity, and the nested Field constants give stored field names for
 * building queries.
 */
package com.brirario.my20.models.logs;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class ProvisionalAnnotation extends RealmObject {
    @PrimaryKey
    private String id;
    private Date fromTimestamp;
    private Date toTimestamp;
    private String note;
    private String location;

    public ProvisionalAnnotation() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getFromTimestamp() {
        return fromTimestamp;
    }

    public void setFromTimestamp(Date fromTimestamp) {
        this.fromTimestamp = fromTimestamp;
    }

    public Date getToTimestamp() {
        return toTimestamp;
    }

    public void setToTimestamp(Date toTimestamp) {
        this.toTimestamp = toTimestamp;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    // Truncates both ends to the whole minute; the end gets one extra second
    public Duration getDuration() {
        // A null timestamp becomes the current time, since Joda treats a null instant as now.
        // Example: from 10:00:45 and to 10:05:30 give 10:00:00 and 10:05:01, so the result is 5
        // minutes 1 second; milliseconds within the second are not removed.
        DateTime dtFrom = new DateTime(fromTimestamp);
        DateTime dtTo = new DateTime(toTimestamp);
        dtFrom = dtFrom.minusSeconds(dtFrom.getSecondOfMinute());
        dtTo = dtTo.minusSeconds(dtTo.getSecondOfMinute()).plusSeconds(1);
        return new Duration(dtFrom, dtTo);
    }

    /**
     * The constants equal the declared field names id and fromTimestamp, for use where Realm
     * expects a field name.
     */
    public static class Field {
        public static String ID = "id";
        public static final String FROM_TIMESTAMP = "fromTimestamp";
    }
}
