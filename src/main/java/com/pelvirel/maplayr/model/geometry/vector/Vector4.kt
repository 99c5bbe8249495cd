/*
 * A four-component float vector that Matrix4.transform takes and returns.
 */
package com.pelvirel.maplayr.model.geometry.vector

data class Vector4(val x: Float, val y: Float, val z: Float, val w: Float) {
    constructor(xyz: Vector3, w: Float) : this(xyz.x, xyz.y, xyz.z, w)
}
