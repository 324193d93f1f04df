package com.brirario.my20.utils;

import org.joda.time.DateTimeZone;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns the user's time zone text (for example "pst Pacific") into a time zone id and makes it the
 * app's default zone.
 */
public class TimeZoneUtils {

    /**
     * The user time zone text last set; HomeLogsFragment sets it again on resume.
     */
    public static String userTimeZone;

    /**
     * Stores the user time zone and applies its id as the default zone of java.util and Joda-Time.
     * A null or unknown zone leaves the default zone as it is.
     */
    public void setTimeZone(String userTimeZone) {
        TimeZoneUtils.userTimeZone = userTimeZone;
        if (userTimeZone == null) {
            return;
        }
        String id = getTimeZoneId(userTimeZone);
        TimeZone.setDefault(TimeZone.getTimeZone(id));
        DateTimeZone.setDefault(DateTimeZone.forID(id));
    }

    /**
     * The zone id for the user time zone text, read from its first word: "pst Pacific" gives
     * "America/Los_Angeles". A text that already is a zone id is returned as it is; anything else
     * gives the device's zone id.
     */
    public String getTimeZoneId(String userTimeZone) {
        if (userTimeZone == null || userTimeZone.trim().isEmpty()) {
            return TimeZone.getDefault().getID();
        }
        if (DateTimeZone.getAvailableIDs().contains(userTimeZone.trim())) {
            return userTimeZone.trim();
        }
        String code = userTimeZone.trim().split(" ")[0].toLowerCase(Locale.US);
        switch (code) {
            case "est":
            case "edt":
            case "eastern":
                return "America/New_York";
            case "cst":
            case "cdt":
            case "central":
                return "America/Chicago";
            case "mst":
            case "mdt":
            case "mountain":
                return "America/Denver";
            case "arizona":
                return "America/Phoenix";
            case "pst":
            case "pdt":
            case "pacific":
                return "America/Los_Angeles";
            case "akst":
            case "akdt":
            case "alaska":
                return "America/Anchorage";
            case "hst":
            case "hawaii":
                return "Pacific/Honolulu";
            default:
                return TimeZone.getDefault().getID();
        }
    }
}
