package com.pelvirel.maplayr.model.map.tile

import com.pelvirel.maplayr.model.coordinate.MapPoint
import mathutils.MathUtils

/**
 * A map tile: zoom level z, of 2^z tiles on each axis, and its column x and row y.
 */
data class TileIndex(val z: Int, val x: Int, val y: Int) {
    val offsetX: Double
        get() = x.toDouble()

    val offsetY: Double
        get() = y.toDouble()

    val center: MapPoint
        get() = MapPoint((x + 0.5) / MathUtils.powerOfTwo(z), (y + 0.5) / MathUtils.powerOfTwo(z))
}
