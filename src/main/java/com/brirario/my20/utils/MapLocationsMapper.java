/*
 * Reverse geocodes one point with Android's Geocoder and builds a short place label from the first
 * address, swapping the state name for its code through the states table. The lookup does blocking
 * I/O, so getLocation should not run on the main thread.
 */
package com.brirario.my20.utils;

import android.location.Address;
import android.location.Geocoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Turns coordinates into the short "City, ST" text shown for a log.
 */
public class MapLocationsMapper {

    /**
     * State names as the geocoder gives them (admin area), mapped to their postal codes.
     */
    public static final Map<String, String> states = new HashMap<>();

    static {
        // Keys must match the geocoder's admin area text exactly, including case; a name not found
        // here falls through to the raw admin area in getLocation.
        states.put("Alabama", "AL");
        states.put("Alaska", "AK");
        states.put("Arizona", "AZ");
        states.put("Arkansas", "AR");
        states.put("California", "CA");
        states.put("Colorado", "CO");
        states.put("Connecticut", "CT");
        states.put("Delaware", "DE");
        // District of Columbia is included, so the table holds 51 entries.
        states.put("District of Columbia", "DC");
        states.put("Florida", "FL");
        states.put("Georgia", "GA");
        states.put("Hawaii", "HI");
        states.put("Idaho", "ID");
        states.put("Illinois", "IL");
        states.put("Indiana", "IN");
        states.put("Iowa", "IA");
        states.put("Kansas", "KS");
        states.put("Kentucky", "KY");
        states.put("Louisiana", "LA");
        states.put("Maine", "ME");
        states.put("Maryland", "MD");
        states.put("Massachusetts", "MA");
        states.put("Michigan", "MI");
        states.put("Minnesota", "MN");
        states.put("Mississippi", "MS");
        states.put("Missouri", "MO");
        states.put("Montana", "MT");
        states.put("Nebraska", "NE");
        states.put("Nevada", "NV");
        states.put("New Hampshire", "NH");
        states.put("New Jersey", "NJ");
        states.put("New Mexico", "NM");
        states.put("New York", "NY");
        states.put("North Carolina", "NC");
        states.put("North Dakota", "ND");
        states.put("Ohio", "OH");
        states.put("Oklahoma", "OK");
        states.put("Oregon", "OR");
        states.put("Pennsylvania", "PA");
        states.put("Rhode Island", "RI");
        states.put("South Carolina", "SC");
        states.put("South Dakota", "SD");
        states.put("Tennessee", "TN");
        states.put("Texas", "TX");
        states.put("Utah", "UT");
        states.put("Vermont", "VT");
        states.put("Virginia", "VA");
        states.put("Washington", "WA");
        states.put("West Virginia", "WV");
        states.put("Wisconsin", "WI");
        states.put("Wyoming", "WY");
    }

    /**
     * "City, ST" from the first geocoder match, with the admin area kept as it is when it has no
     * code. No match, or a failed lookup, gives an empty string.
     */
    public static String getLocation(Geocoder geocoder, float latitude, float longitude) {
        try {
            // Asks for at most one result; the float coordinates widen to the doubles the Geocoder
            // takes.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // The catch below covers any exception, including a lookup that cannot reach the
            // geocoding service.
            if (addresses == null || addresses.isEmpty()) {
                return "";
            }
            Address address = addresses.get(0);
            // Example: admin area "Texas" maps to "TX"; "Ontario" has no entry, so the text stays
            // "Ontario"; a null admin area stays null, because this map holds no null key.
            String state = states.get(address.getAdminArea());
            if (state == null) {
                state = address.getAdminArea();
            }
            // Without a locality the label is just the state, or empty when both are missing. A
            // point in Dallas, Texas gives "Dallas, TX", and a point with no locality gives "TX".
            if (address.getLocality() == null) {
                return state == null ? "" : state;
            }
            return state == null ? address.getLocality() : address.getLocality() + ", " + state;
        } catch (Exception e) {
            Timber.e(e);
            return "";
        }
    }
}
