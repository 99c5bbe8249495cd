package com.pelvirel.maplayr.context

interface TerrainDrawFrameContext : MapViewFrameContext, TerrainDrawContext {

    companion object Factory {

        fun create(
            mapViewFrameContext: MapViewFrameContext,
            terrainDrawContext: TerrainDrawContext,
        ): TerrainDrawFrameContext {
            return Impl(
                mapViewFrameContext = mapViewFrameContext,
                terrainDrawContext = terrainDrawContext,
            )
        }

        /**
         * Each interface's members forward to the matching wrapped context. As a data class, two
         * instances are equal only when both wrapped contexts are equal.
         */
        private data class Impl(
            private val mapViewFrameContext: MapViewFrameContext,
            private val terrainDrawContext: TerrainDrawContext,
        ) : TerrainDrawFrameContext,
            MapViewFrameContext by mapViewFrameContext,
            TerrainDrawContext by terrainDrawContext

    }

}
