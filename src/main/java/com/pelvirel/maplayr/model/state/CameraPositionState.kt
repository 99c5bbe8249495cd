package com.pelvirel.maplayr.model.state

import com.pelvirel.positionlayr.model.coordinate.GeographicCoordinate

/**
 * A camera position as the map's users see it: the coordinate looked at, the map span in view,
 * pitch and yaw in radians.
 */
data class CameraPositionState(val coordinate: GeographicCoordinate, val mapSpan: Double, val pitch: Double, val yaw: Double)
