package com.pridatra;

/**
 * An exception raised by the engine, carrying the "exception" event it was raised with.
 */
public class DriveException extends Exception {
    private final String eventJson;

    public DriveException(String eventJson) {
        super(eventJson);
        this.eventJson = eventJson;
    }

    public String getEventJson() {
        return eventJson;
    }
}
