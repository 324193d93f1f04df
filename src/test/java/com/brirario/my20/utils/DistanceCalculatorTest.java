package com.brirario.my20.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The geofences (User.isInsideUDRGeofence, FuelFragment) compare this distance with radii in statute miles. */
public class DistanceCalculatorTest {

    @Test
    public void distanceIsInStatuteMilesAndZeroForTheSamePoint() {
        assertEquals(0.0, DistanceCalculator.distance(32.7767, -96.7970, 32.7767, -96.7970), 0.0);
        // one degree of latitude is 60 nautical miles, about 69.09 statute miles
        assertEquals(69.09, DistanceCalculator.distance(32.0, -96.0, 33.0, -96.0), 0.01);
        // two fixes a fraction of a millimetre apart are no distance, not NaN
        assertEquals(0.0, DistanceCalculator.distance(37.824291835371234, -96.797, 37.824291835371234, -96.796999999), 0.001);
    }
}
