package mathutils

import kotlin.math.pow

object MathUtils {
    fun powerOfTwo(exponent: Int): Double = 2.0.pow(exponent)

    /**
     * Tiles on each axis at the zoom level.
     */
    fun scaleForZoomLevel(zoomLevel: Double): Double = 2.0.pow(zoomLevel)
}
