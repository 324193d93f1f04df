package com.brirario.my20.app.crasher;

import org.joda.time.DateTime;

/**
 * Contains information to doing analytics about requests in CrashReport events.
 * Can be read like that: At this hour, this endpoint was sent.
 */
public class Requestlytics {
    private final String endpoint;
    private final String sentTime;

    public static Requestlytics newInstance(String endpoint) {
        return new Requestlytics(endpoint);
    }

    private Requestlytics(String endpoint) {
        this.endpoint = endpoint;
        // Stamped once at creation as an ISO-8601 string in the default zone. It later serves as
        // the Crashlytics key.
        sentTime = new DateTime().toString();
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getSentTime() {
        return sentTime;
    }

    @Override
    public String toString() {
        return "{" + "endpoint='" + endpoint + '\'' + ", sentTime='" + sentTime + '\'' + '}';
    }
}
