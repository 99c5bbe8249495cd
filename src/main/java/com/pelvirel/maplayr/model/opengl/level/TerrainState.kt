package com.pelvirel.maplayr.model.opengl.level

import com.pelvirel.maplayr.context.TerrainConfigurationContext

/**
 * The elevation of each configured terrain: the master elevation plus its own.
 */
class TerrainState(context: TerrainConfigurationContext) {
    val elevations: Map<TerrainId, Double> =
        context.terrainConfigurations.associate { it.terrainId to context.masterElevation + it.elevation }
}
