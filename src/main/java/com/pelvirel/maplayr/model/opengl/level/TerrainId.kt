/*
 * Identifies a terrain by name; identifiers with equal names are equal.
 */
package com.pelvirel.maplayr.model.opengl.level

data class TerrainId(val name: String) {
    companion object {
        val Default = TerrainId("default")
    }
}
