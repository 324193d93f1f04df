package com.brirario.my20.utils;

public class DistanceCalculator {
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        // Identical points return 0 early. Rounding can push the acos argument just above 1,
        // which gives NaN, so the argument is capped at 1.
        if ((lat1 == lat2) && (lon1 == lon2)) {
            return 0;
        } else {
            double theta = lon1 - lon2;
            double distance = Math.toDegrees(Math.acos(Math.min(1.0,
                    (Math.sin(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))) +
                            (Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                                    * Math.cos(Math.toRadians(theta))))));
            // Each degree of arc is 60 nautical miles, and multiplying by 1.1515 converts the
            // result to statute miles.
            distance = distance * 60 * 1.1515;
            return distance;
        }
    }
}
