package k5

import com.pelvirel.maplayr.model.coordinate.MapPoint
import com.pelvirel.positionlayr.model.coordinate.GeographicCoordinate
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.sinh
import kotlin.math.tan

/**
 * Web Mercator normalised to map units 0 to 1 on each axis, x eastward from longitude -180 and y
 * southward from the top of the map.
 */
object MapProjection {
    fun project(coordinate: GeographicCoordinate): MapPoint {
        val latitude = Math.toRadians(coordinate.latitude)
        return MapPoint((coordinate.longitude + 180.0) / 360.0, (1.0 - ln(tan(PI / 4.0 + latitude / 2.0)) / PI) / 2.0)
    }

    fun toGeographicCoordinate(point: MapPoint): GeographicCoordinate =
        GeographicCoordinate(Math.toDegrees(atan(sinh(PI * (1.0 - 2.0 * point.y)))), point.x * 360.0 - 180.0)

    /**
     * How much the projection stretches distances at the coordinate: 1 on the equator, 2 at
     * latitude 60.
     */
    fun scaleAt(coordinate: GeographicCoordinate): Double = 1.0 / cos(Math.toRadians(coordinate.latitude))

    fun mapUnitsPerMeter(coordinate: GeographicCoordinate): Double =
        scaleAt(coordinate) / (2.0 * PI * GeographicCoordinate.EARTH_RADIUS)
}
