/*
 * Bundles what one rendered frame needs: the frame time, a camera context state and a terrain
 * animation context (both delegated to), plus the shapes, location markers, effects and animation
 * maps to draw. Impl chains coordinate conversions through these. A geographic coordinate is
 * projected to a map point, placed in world space from worldRootTile() and an elevation, then
 * taken to pixels with viewProjectionMatrix(). The reverse path unprojects a screen point onto the
 * default ground level and turns the world point back into a map point. The camera and matrix
 * members these conversions call are not declared in Impl and come through its delegates.
 */
package com.pelvirel.maplayr.context

import com.pelvirel.maplayr.model.coordinate.MapPoint
import com.pelvirel.maplayr.model.coordinate.ScreenPointCoordinate
import com.pelvirel.maplayr.model.geometry.vector.Vector2
import com.pelvirel.maplayr.model.opengl.level.LevelConstants
import com.pelvirel.maplayr.model.state.CameraPositionState
import com.pelvirel.positionlayr.model.coordinate.GeographicCoordinate
import com.pelvirel.maplayr.model.geometry.vector.Vector3
import H5.MapEffects

sealed interface MapViewFrameContext : MapViewContext {

    fun pixelsPerMeter(coordinate: GeographicCoordinate): Float

    companion object {
        /**
         * ImplState is the only direct subtype of the sealed MapViewFrameContext, so this when
         * needs no else branch; a new subtype would stop it compiling until a branch is added.
         */
        fun MapViewFrameContext.asImplState(): ImplState {
            return when (this) {
                is ImplState -> this
            }
        }

        fun create(
            time: Long,
            internalMapViewCameraContext: MapViewContext.MapViewContextFactory.MapViewContextState,
            animatingTerrainConfigurations: TerrainAnimatingFrameContext,
            shapes: List<*>,
            animatingLocationMarkers: List<*>,
            effects: MapEffects,
            animatingLocations: Map<*, *>,
            animatingJourneys: Map<*, *>
        ): ImplState {
            return Impl(time, internalMapViewCameraContext, animatingTerrainConfigurations, shapes, animatingLocationMarkers, effects, animatingLocations, animatingJourneys)
        }

        /**
         * Delegating to both context objects means every member of their interfaces that Impl does
         * not override is answered by them, while the two objects stay private and are still
         * compared in equals.
         */
        private class Impl(
            override val time: Long,
            private val internalMapViewCameraContext: MapViewContext.MapViewContextFactory.MapViewContextState,
            private val animatingTerrainConfigurations: TerrainAnimatingFrameContext,
            override val shapes: List<*>,
            override val animatingLocationMarkers: List<*>,
            override val effects: MapEffects,
            private val animatingLocations: Map<*, *>,
            override val animatingJourneys: Map<*, *>
        ) : ImplState,
            MapViewContext.MapViewContextFactory.MapViewContextState by internalMapViewCameraContext,
            TerrainAnimatingFrameContext by animatingTerrainConfigurations {

            /**
             * The elevation only chooses the projection matrix; the screen point is still
             * unprojected onto the default ground level before it becomes a map point.
             */
            override fun screenToMapPoint(screenPointCoordinate: ScreenPointCoordinate, elevation: Double): MapPoint {
                return worldToMapPoint(screenToWorldAt(screenPointCoordinate, elevation))
            }

            override fun geographicToWorld(geographicCoordinate: GeographicCoordinate, elevation: Double): Vector3 {
                return mapPointToWorld(this.geographicToMapPoint(geographicCoordinate), elevation)
            }

            /**
             * This goes in the opposite direction to worldToMapPoint and depends on the same
             * worldRootTile().
             */
            fun mapPointToWorld(mapPoint: MapPoint, elevation: Double): Vector3 {
                return mapPoint.toWorld(worldRootTile(), elevation)
            }

            override fun geographicToScreen(geographicCoordinate: GeographicCoordinate, elevation: Double): ScreenPointCoordinate {
                // Projects with mapProjection directly rather than through geographicToMapPoint,
                // then goes to world space at the given elevation and on to pixels.
                return worldToScreen(mapPointToWorld(mapProjection.project(geographicCoordinate), elevation))
            }

            /**
             * Without an elevation, this path takes the reused inverse view-projection matrix
             * through screenToWorld instead of building one per call.
             */
            override fun screenToMapPoint(screenPointCoordinate: ScreenPointCoordinate): MapPoint {
                return worldToMapPoint(screenToWorld(screenPointCoordinate))
            }

            /**
             * Built anew from cameraPosition on each read, with this whole frame context passed to
             * toState.
             */
            override val cameraPositionState: CameraPositionState
                get() = cameraPosition.toState(this)

            fun worldToScreen(worldPoint: Vector3): ScreenPointCoordinate {
                // Maps normalized device coordinates to pixels, flipping the y axis
                val vector = worldPoint.transformedBy(viewProjectionMatrix()).xy
                    .times(Vector2(1.0f, -1.0f))
                    .plus(Vector2(1.0f, 1.0f))
                    .div(2.0f)
                // For example an xy of (-1, 1) becomes (0, 0) after the flip, shift and halving,
                // the top-left pixel, while (0, 0) becomes (0.5, 0.5), the view centre.
                return ScreenPointCoordinate(vector.x * width, vector.y * height)
            }

            /**
             * The inverse matrix is rebuilt from projectionMatrixAt on every call, unlike screenToWorld,
             * which reuses viewProjectionMatrixInverse().
             */
            private fun screenToWorldAt(coordinate: ScreenPointCoordinate, elevation: Double): Vector3 {
                return coordinate.unproject(
                    projectionMatrixAt(elevation).inverse(),
                    LevelConstants.Default.groundLevel(),
                    this.viewSize.x,
                    this.viewSize.y
                )
            }

            /**
             * World x and y become map x and y; the tile offset is added before dividing
             * by scale. For example, x = 10, offsetX = 90 and scale = 2 give map x = 50.
             */
            private fun worldToMapPoint(worldPoint: Vector3): MapPoint {
                return MapPoint(
                    (worldPoint.x.toDouble() + this.worldRootTile().offsetX) / mapToWorldScale(),
                    (worldPoint.y.toDouble() + this.worldRootTile().offsetY) / mapToWorldScale()
                )
            }

            private fun screenToWorld(coordinate: ScreenPointCoordinate): Vector3 {
                // Unprojects onto the default ground level, using the inverse view-projection
                // matrix and viewSize as the pixel extent.
                return coordinate.unproject(viewProjectionMatrixInverse(), LevelConstants.Default.groundLevel(), this.viewSize.x, this.viewSize.y)
            }

            override fun pixelsPerMeter(coordinate: GeographicCoordinate): Float {
                // Screen distance between the coordinate and a point offset from it, per unit of offset
                val offsetCoordinate = coordinate.offset(100.0, 90.0)
                // Both points are placed at elevation 0.0, so the scale is always taken at zero
                // elevation.
                val screenPoint = this.geographicToScreen(coordinate, 0.0)
                val offsetScreenPoint = this.geographicToScreen(offsetCoordinate, 0.0)
                // For example, screen points 250 pixels apart give 2.5.
                return offsetScreenPoint.minus(screenPoint).length / 100.0f
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                // Only another Impl can be equal. All eight constructor values are compared,
                // including the private delegates, so two separately built frames with equal
                // inputs are equal.
                if (other !is Impl) return false
                if (time != other.time) return false
                if (internalMapViewCameraContext != other.internalMapViewCameraContext) return false
                if (animatingTerrainConfigurations != other.animatingTerrainConfigurations) return false
                if (shapes != other.shapes) return false
                if (animatingLocationMarkers != other.animatingLocationMarkers) return false
                if (effects != other.effects) return false
                if (animatingLocations != other.animatingLocations) return false
                return animatingJourneys == other.animatingJourneys
            }

            override fun hashCode(): Int {
                // Mixes the same eight values as equals, in the same order, with the usual factor
                // of 31; a value added to one of the two methods must be added to the other.
                var result = time.hashCode()
                result = 31 * result + internalMapViewCameraContext.hashCode()
                result = 31 * result + animatingTerrainConfigurations.hashCode()
                result = 31 * result + shapes.hashCode()
                result = 31 * result + animatingLocationMarkers.hashCode()
                result = 31 * result + effects.hashCode()
                result = 31 * result + animatingLocations.hashCode()
                result = 31 * result + animatingJourneys.hashCode()
                return result
            }

            override fun toString(): String {
                return "Impl(time=$time, internalMapViewCameraContext=$internalMapViewCameraContext, animatingTerrainConfigurations=$animatingTerrainConfigurations, shapes=$shapes, animatingLocationMarkers=$animatingLocationMarkers, effects=$effects, animatingLocations=$animatingLocations, animatingJourneys=$animatingJourneys)"
            }
        }

        /**
         * Joins the frame context with both delegated interfaces, so a caller holding an ImplState
         * reaches camera, terrain animation and frame members through one type.
         */
        sealed interface ImplState : MapViewFrameContext,
            MapViewContext.MapViewContextFactory.MapViewContextState,
            TerrainAnimatingFrameContext {
            val animatingJourneys: Map<*, *>

            val effects: MapEffects

            val time: Long

            fun screenToMapPoint(screenPointCoordinate: ScreenPointCoordinate, elevation: Double): MapPoint

            fun geographicToWorld(geographicCoordinate: GeographicCoordinate, elevation: Double): Vector3

            val cameraPositionState: CameraPositionState

            val animatingLocationMarkers: List<*>

            fun geographicToScreen(geographicCoordinate: GeographicCoordinate, elevation: Double): ScreenPointCoordinate

            fun screenToMapPoint(screenPointCoordinate: ScreenPointCoordinate): MapPoint

            val shapes: List<*>
        }
    }
}
