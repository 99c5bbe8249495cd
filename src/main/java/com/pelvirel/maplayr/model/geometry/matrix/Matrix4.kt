package com.pelvirel.maplayr.model.geometry.matrix

import android.graphics.Rect
import android.opengl.Matrix
import com.pelvirel.maplayr.model.geometry.vector.Vector2
import com.pelvirel.maplayr.model.geometry.vector.Vector3
import com.pelvirel.maplayr.model.geometry.vector.Vector4

/**
 * A 4x4 matrix in OpenGL's column-major order, applied to column vectors: a.times(b) applies b
 * first.
 */
class Matrix4(private val values: FloatArray) {
    operator fun times(other: Matrix4): Matrix4 =
        Matrix4(FloatArray(16).also { Matrix.multiplyMM(it, 0, values, 0, other.values, 0) })

    /**
     * A singular matrix gives the zero matrix.
     */
    fun inverse(): Matrix4 = Matrix4(FloatArray(16).also { Matrix.invertM(it, 0, values, 0) })

    fun transform(vector: Vector4): Vector4 {
        val result = FloatArray(4)
        Matrix.multiplyMV(result, 0, values, 0, floatArrayOf(vector.x, vector.y, vector.z, vector.w), 0)
        return Vector4(result[0], result[1], result[2], result[3])
    }

    companion object {
        private fun identity() = FloatArray(16).also { Matrix.setIdentityM(it, 0) }

        /**
         * Perspective projection whose vanishing point sits at the centre of the area inside
         * safeAreaInsets: a point straight ahead lands there in clip space (y up).
         */
        fun perspective(verticalFieldOfView: Float, viewSize: Vector2, safeAreaInsets: Rect, near: Float, far: Float): Matrix4 {
            val values = FloatArray(16)
            Matrix.perspectiveM(values, 0, Math.toDegrees(verticalFieldOfView.toDouble()).toFloat(), viewSize.x / viewSize.y, near, far)
            values[8] = (safeAreaInsets.right - safeAreaInsets.left) / viewSize.x
            values[9] = (safeAreaInsets.top - safeAreaInsets.bottom) / viewSize.y
            return Matrix4(values)
        }

        fun scale(factors: Vector3): Matrix4 =
            Matrix4(identity().also { Matrix.scaleM(it, 0, factors.x, factors.y, factors.z) })

        fun translation(offset: Vector3): Matrix4 =
            Matrix4(identity().also { Matrix.translateM(it, 0, offset.x, offset.y, offset.z) })

        /**
         * Counter-clockwise rotation by angle radians about axis.
         */
        fun rotation(axis: Vector3, angle: Float): Matrix4 =
            Matrix4(FloatArray(16).also { Matrix.setRotateM(it, 0, Math.toDegrees(angle.toDouble()).toFloat(), axis.x, axis.y, axis.z) })
    }
}
