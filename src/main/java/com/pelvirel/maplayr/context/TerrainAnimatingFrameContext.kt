/*
 * Pairs an existing terrain configuration context with a flag telling whether that configuration
 * is animating. Every TerrainConfigurationContext member is forwarded to the wrapped instance
 * through Kotlin interface delegation.
 */
package com.pelvirel.maplayr.context

interface TerrainAnimatingFrameContext : TerrainConfigurationContext {

    val isTerrainConfigurationAnimating: Boolean

    companion object Factory {

        fun create(
            terrainConfigurationContext: TerrainConfigurationContext,
            isAnimating: Boolean,
        ): TerrainAnimatingFrameContext {
            return Impl(
                terrainConfigurationContext = terrainConfigurationContext,
                isTerrainConfigurationAnimating = isAnimating,
            )
        }

        /**
         * As a data class, two instances are equal only when both the wrapped context and the
         * animating flag are equal.
         */
        private data class Impl(
            private val terrainConfigurationContext: TerrainConfigurationContext,
            override val isTerrainConfigurationAnimating: Boolean,
        ) : TerrainAnimatingFrameContext,
            TerrainConfigurationContext by terrainConfigurationContext

    }

}
