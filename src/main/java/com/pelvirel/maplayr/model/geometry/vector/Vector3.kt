/*
 * An immutable three-component float vector with arithmetic, dot product, normalisation and
 * projection through a Matrix4; ScreenPointCoordinate.unproject builds its rays from these.
 */
package com.pelvirel.maplayr.model.geometry.vector

import com.pelvirel.maplayr.model.geometry.matrix.Matrix4
import kotlin.math.sqrt

data class Vector3(val x: Float, val y: Float, val z: Float) {
    constructor(xy: Vector2, z: Float) : this(xy.x, xy.y, z)

    val xy: Vector2
        get() = Vector2(x, y)

    operator fun plus(other: Vector3) = Vector3(x + other.x, y + other.y, z + other.z)

    operator fun minus(other: Vector3) = Vector3(x - other.x, y - other.y, z - other.z)

    operator fun times(factor: Float) = Vector3(x * factor, y * factor, z * factor)

    operator fun unaryMinus() = Vector3(-x, -y, -z)

    fun dot(other: Vector3): Float = x * other.x + y * other.y + z * other.z

    /**
     * A zero vector divides by a zero length and gives NaN components.
     */
    fun normalized(): Vector3 = times(1f / sqrt(dot(this)))

    /**
     * The point (w = 1) transformed by matrix and divided by the resulting w.
     */
    fun transformedBy(matrix: Matrix4): Vector3 {
        // Setting w to 1 lets the matrix's translation act on the point.
        val result = matrix.transform(Vector4(this, 1f))
        // Dividing by w undoes the perspective scaling; a w of 0 gives infinite or NaN components.
        return Vector3(result.x / result.w, result.y / result.w, result.z / result.w)
    }
}
