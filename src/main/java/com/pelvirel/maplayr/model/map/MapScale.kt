package com.pelvirel.maplayr.model.map

/**
 * A terrain's zoom level and the pixels one tile of that level spans (resolution).
 */
data class MapScale(val zoomLevel: Double, val resolution: Double)
