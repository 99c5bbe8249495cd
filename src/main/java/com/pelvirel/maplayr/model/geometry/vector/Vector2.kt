/*
 * An immutable two-component float vector with length, component sums and products, and division
 * by a scalar.
 */
package com.pelvirel.maplayr.model.geometry.vector

import kotlin.math.sqrt

data class Vector2(val x: Float, val y: Float) {
    val length: Float
        get() = sqrt(x * x + y * y)

    operator fun plus(other: Vector2) = Vector2(x + other.x, y + other.y)

    /**
     * Multiplies component by component: this is not a dot product.
     */
    operator fun times(other: Vector2) = Vector2(x * other.x, y * other.y)

    operator fun div(divisor: Float) = Vector2(x / divisor, y / divisor)
}
