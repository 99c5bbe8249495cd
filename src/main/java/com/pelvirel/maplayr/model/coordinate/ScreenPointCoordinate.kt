package com.pelvirel.maplayr.model.coordinate

import com.pelvirel.maplayr.model.geometry.matrix.Matrix4
import com.pelvirel.maplayr.model.geometry.vector.Vector2
import plane.Plane
import ray.Ray
import com.pelvirel.maplayr.model.geometry.vector.Vector3

/**
 * A point on the view in pixels, y growing downward.
 */
data class ScreenPointCoordinate(val x: Float, val y: Float) {
    operator fun minus(other: ScreenPointCoordinate) = Vector2(x - other.x, y - other.y)

    /**
     * The world point under this pixel on the plane z = groundLevel: the pixel's ray from the
     * near to the far clip plane, taken back through inverseViewProjection, meets that plane.
     */
    fun unproject(inverseViewProjection: Matrix4, groundLevel: Float, width: Float, height: Float): Vector3 {
        val clip = Vector2(x / width * 2f - 1f, 1f - y / height * 2f)
        val near = Vector3(clip, -1f).transformedBy(inverseViewProjection)
        val far = Vector3(clip, 1f).transformedBy(inverseViewProjection)
        return Ray(near, far.minus(near).normalized()).intersection(Plane(Vector3(0f, 0f, 1f), groundLevel))
    }
}
