/*
 * Wraps a foreground TerrainDrawFrameContext together with a Picture of map layers, forwarding
 * every TerrainDrawFrameContext member to the wrapped context by delegation and comparing
 * instances by both values.
 */
package com.pelvirel.maplayr.context

import android.graphics.Picture

class MapViewBackgroundDrawContext(
    private val mapViewForegroundDrawContext: TerrainDrawFrameContext,
    val mapLayersPicture: Picture,
) : TerrainDrawFrameContext by mapViewForegroundDrawContext {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapViewBackgroundDrawContext) return false

        if (mapViewForegroundDrawContext != other.mapViewForegroundDrawContext) return false
        if (mapLayersPicture != other.mapLayersPicture) return false

        return true
    }

    /**
     * Combines both hashes as 31 times the first plus the second, so equal instances by equals
     * above get equal hashes.
     */
    override fun hashCode(): Int {
        var result = mapViewForegroundDrawContext.hashCode()
        result = 31 * result + mapLayersPicture.hashCode()
        return result
    }

    override fun toString(): String =
        "MapViewBackgroundDrawContext(mapViewForegroundDrawContext=$mapViewForegroundDrawContext, mapLayersPicture=$mapLayersPicture)"
}
