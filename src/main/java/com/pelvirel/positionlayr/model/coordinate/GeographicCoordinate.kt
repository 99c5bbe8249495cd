package com.pelvirel.positionlayr.model.coordinate

import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Latitude and longitude in degrees.
 */
data class GeographicCoordinate(val latitude: Double, val longitude: Double) {
    /**
     * The coordinate distance metres away along the great circle leaving at bearing degrees
     * (clockwise from north).
     */
    fun offset(distance: Double, bearing: Double): GeographicCoordinate {
        val angle = distance / EARTH_RADIUS
        val direction = Math.toRadians(bearing)
        val latitude1 = Math.toRadians(latitude)
        val latitude2 = asin(sin(latitude1) * cos(angle) + cos(latitude1) * sin(angle) * cos(direction))
        val longitudeChange = atan2(sin(direction) * sin(angle) * cos(latitude1), cos(angle) - sin(latitude1) * sin(latitude2))
        return GeographicCoordinate(Math.toDegrees(latitude2), longitude + Math.toDegrees(longitudeChange))
    }

    companion object {
        /** WGS 84 equatorial radius in metres. */
        const val EARTH_RADIUS = 6378137.0
    }
}
