package plane

import com.pelvirel.maplayr.model.geometry.vector.Vector3

/**
 * The points p with normal · p = distance.
 */
data class Plane(val normal: Vector3, val distance: Float)
