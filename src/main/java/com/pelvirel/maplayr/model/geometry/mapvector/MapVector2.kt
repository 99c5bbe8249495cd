package com.pelvirel.maplayr.model.geometry.mapvector

/**
 * A two-component vector in double precision.
 */
data class MapVector2(val x: Double, val y: Double)
