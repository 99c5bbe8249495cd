/*
 * Holds the fixed description of a loaded map: its coordinate bounds, the default and auxiliary
 * terrain scales, buildings, the projection, and optional path network, color transformation and
 * lights modes. The companion's create builds a private data class Impl and returns it as
 * AuthorizedMapState, which adds an authorized flag and helpers derived from the stored values.
 * Those helpers project geographic coordinates through mapProjection, clamp map points into the
 * bounds per axis, and expose the default and auxiliary terrains as one map keyed by TerrainId.
 */
package com.pelvirel.maplayr.context

import com.pelvirel.maplayr.model.coordinate.MapPoint
import com.pelvirel.maplayr.model.map.Bounds
import com.pelvirel.maplayr.model.opengl.colortransformation.ColorTransformationMode
import com.pelvirel.maplayr.model.opengl.colortransformation.LightsMode
import com.pelvirel.maplayr.model.opengl.level.TerrainId
import com.pelvirel.positionlayr.model.coordinate.GeographicCoordinate
import com.pelvirel.utils.UnsynchronizedLazy
import k5.MapProjection
import com.pelvirel.maplayr.model.map.MapScale
import V5.MapLayers
import kotlin.math.max
import kotlin.math.min

sealed interface MapState {
    val coordinateBounds: Bounds<MapPoint>
    val defaultTerrain: MapScale
    val auxiliaryTerrains: Map<TerrainId, MapScale>
    val buildings: Set<*>
    val mapProjection: MapProjection
    val pathNetwork: MapLayers?
    val colorTransformationMode: ColorTransformationMode?
    val lightsMode: LightsMode?

    companion object {
        // The authorized value is only stored, and nothing here checks it, so an
        // AuthorizedMapState is returned whether it is true or false.
        fun create(
            coordinateBounds: Bounds<MapPoint>,
            defaultTerrain: MapScale,
            auxiliaryTerrains: Map<TerrainId, MapScale>,
            buildings: Set<*>,
            mapProjection: MapProjection,
            pathNetwork: MapLayers?,
            colorTransformationMode: ColorTransformationMode?,
            lightsMode: LightsMode?,
            authorized: Boolean
        ): AuthorizedMapState {
            return Impl(
                coordinateBounds, defaultTerrain, auxiliaryTerrains, buildings, mapProjection, pathNetwork,
                colorTransformationMode, lightsMode, authorized
            )
        }

        // As a data class, equality, hashing and toString cover the nine constructor values only;
        // boundsCentre and terrainsByKey are body properties and take no part in them.
        private data class Impl(
            override val coordinateBounds: Bounds<MapPoint>,
            override val defaultTerrain: MapScale,
            override val auxiliaryTerrains: Map<TerrainId, MapScale>,
            override val buildings: Set<*>,
            override val mapProjection: MapProjection,
            override val pathNetwork: MapLayers?,
            override val colorTransformationMode: ColorTransformationMode?,
            override val lightsMode: LightsMode?,
            override val authorized: Boolean
        ) : AuthorizedMapState {
            /**
             * Midpoint of the bounds: for example min (0, 0) and max (10, 4) give (5, 2).
             */
            override val boundsCentre: MapPoint by UnsynchronizedLazy { (coordinateBounds.min + coordinateBounds.max) / 2.0 }
            /**
             * Kotlin's map plus lets the right side win, so an auxiliary entry keyed
             * TerrainId.Default replaces defaultTerrain here.
             */
            private val terrainsByKey: Map<TerrainId, MapScale> = mapOf(TerrainId.Default to defaultTerrain) + auxiliaryTerrains

            override fun geographicToMapPoint(geographicCoordinate: GeographicCoordinate): MapPoint {
                return mapProjection.project(geographicCoordinate)
            }

            /**
             * Each axis is clamped on its own, raising to the minimum first and then lowering to
             * the maximum; with x bounds 0 to 10 and y bounds 0 to 4, the point (-3, 12) becomes
             * (0, 4).
             */
            override fun clampToBounds(position: MapPoint): MapPoint {
                return MapPoint(
                    min(max(position.x, coordinateBounds.min.x), coordinateBounds.max.x),
                    min(max(position.y, coordinateBounds.min.y), coordinateBounds.max.y)
                )
            }

            override val terrainMap: Map<TerrainId, MapScale>
                get() = terrainsByKey
        }

        sealed interface AuthorizedMapState : MapState {
            val authorized: Boolean

            fun clampToBounds(position: MapPoint): MapPoint

            val boundsCentre: MapPoint

            fun geographicToMapPoint(geographicCoordinate: GeographicCoordinate): MapPoint

            val terrainMap: Map<TerrainId, MapScale>
        }
    }
}
