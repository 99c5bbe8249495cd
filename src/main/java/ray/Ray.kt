/*
 * A ray, origin + t·direction, meeting planes.
 */
package ray

import plane.Plane
import com.pelvirel.maplayr.model.geometry.vector.Vector3

data class Ray(val origin: Vector3, val direction: Vector3) {
    /**
     * t solves normal·(origin + t·direction) = distance.
     */
    fun intersection(plane: Plane): Vector3 =
        origin + direction * ((plane.distance - plane.normal.dot(origin)) / plane.normal.dot(direction))
}
