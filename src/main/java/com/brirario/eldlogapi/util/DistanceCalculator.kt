/*
 * Gives the distance along the Earth's surface between two points given in degrees of latitude and
 * longitude.
 */
package com.brirario.eldlogapi.util

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Great-circle (haversine) distance in statute miles.
 */
object DistanceCalculator {
    private const val EARTH_RADIUS_MI = 3958.8

    /**
     * E.g. from (0, 0) to (0, 1): a is about 7.6e-5, and the result is about 69.1 miles.
     */
    fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2).pow(2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
        return 2 * EARTH_RADIUS_MI * asin(sqrt(a))
    }
}
