/*
 * A generic pair of min and max; their order is not checked.
 */
package com.pelvirel.maplayr.model.map

data class Bounds<T>(val min: T, val max: T)
