package com.pelvirel.maplayr.model.coordinate

import com.pelvirel.maplayr.model.map.tile.TileIndex
import mathutils.MathUtils
import com.pelvirel.maplayr.model.geometry.vector.Vector3

/**
 * A point in map units: the projected map spans 0 to 1 on each axis.
 */
data class MapPoint(val x: Double, val y: Double) {
    operator fun plus(other: MapPoint) = MapPoint(x + other.x, y + other.y)

    operator fun minus(other: MapPoint) = MapPoint(x - other.x, y - other.y)

    operator fun times(factor: Double) = MapPoint(x * factor, y * factor)

    operator fun div(divisor: Double) = MapPoint(x / divisor, y / divisor)

    /**
     * World coordinates relative to tileIndex: scaled by 2^z, less the tile offset, with the
     * elevation on z. Map x 0.3 relative to tile 307 of zoom 10 gives 0.2.
     */
    fun toWorld(tileIndex: TileIndex, elevation: Double): Vector3 {
        val scale = MathUtils.powerOfTwo(tileIndex.z)
        return Vector3(
            (x * scale - tileIndex.offsetX).toFloat(),
            (y * scale - tileIndex.offsetY).toFloat(),
            elevation.toFloat(),
        )
    }
}
