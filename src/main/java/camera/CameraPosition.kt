package camera

import com.pelvirel.maplayr.context.MapViewContext
import com.pelvirel.maplayr.model.coordinate.MapPoint
import com.pelvirel.maplayr.model.state.CameraPositionState

/**
 * Where the camera looks (point), how far away it is in map units (distance), and its pitch and
 * yaw in radians.
 */
data class CameraPosition(val point: MapPoint, val distance: Double, val pitch: Double, val yaw: Double) {
    val x: Double
        get() = point.x

    val y: Double
        get() = point.y

    fun toState(context: MapViewContext): CameraPositionState =
        CameraPositionState(context.mapProjection.toGeographicCoordinate(point), context.mapSpan(), pitch, yaw)
}
