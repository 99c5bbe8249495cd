/*
 * Combines a map view frame context and a terrain draw context into one object that answers both
 * interfaces. create first converts the map view context with asImplState. Impl then forwards
 * ImplState members to that result and TerrainDrawContext members to the draw context.
 */
package com.pelvirel.maplayr.context

import com.pelvirel.maplayr.context.MapViewFrameContext.Companion.asImplState

interface TerrainDrawFrameContext : MapViewFrameContext.Companion.ImplState, TerrainDrawContext {

    companion object Factory {

        fun create(
            mapViewFrameContext: MapViewFrameContext,
            terrainDrawContext: TerrainDrawContext,
        ): TerrainDrawFrameContext {
            return Impl(
                mapViewFrameContext = mapViewFrameContext.asImplState(),
                terrainDrawContext = terrainDrawContext,
            )
        }

        /**
         * Both delegates are fixed when the instance is constructed.
         */
        private data class Impl(
            private val mapViewFrameContext: MapViewFrameContext.Companion.ImplState,
            private val terrainDrawContext: TerrainDrawContext,
        ) : TerrainDrawFrameContext,
            MapViewFrameContext.Companion.ImplState by mapViewFrameContext,
            TerrainDrawContext by terrainDrawContext

    }

}
