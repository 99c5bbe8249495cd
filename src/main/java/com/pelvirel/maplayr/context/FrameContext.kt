/*
 * Captures per-frame view facts (density, pixel size, safe-area insets, light or dark mode) on top
 * of an authorized map state, and derives camera geometry from them. Impl delegates all map-state
 * members to the wrapped context and adds lazily built values: field-of-view angles, clip-space
 * anchors, a perspective matrix and camera elevation bounds. Most derived values feed the next:
 * aspect ratio gives the angles, the angles give the matrix and the fit distances, and the fit
 * distances give the elevation bounds. Callers obtain an instance through create and reach the
 * extended members through asExtended.
 */
package com.pelvirel.maplayr.context

import android.content.res.Configuration
import android.graphics.Rect
import com.pelvirel.maplayr.MapView
import com.pelvirel.maplayr.model.coordinate.MapPoint
import com.pelvirel.maplayr.model.geometry.mapvector.MapVector2
import com.pelvirel.maplayr.model.geometry.matrix.Matrix4
import com.pelvirel.maplayr.model.geometry.vector.Vector2
import com.pelvirel.maplayr.model.map.Bounds
import com.pelvirel.positionlayr.model.coordinate.GeographicCoordinate
import com.pelvirel.utils.UnsynchronizedLazy
import mathutils.MathUtils
import com.pelvirel.maplayr.model.geometry.vector.Vector3
import kotlin.math.atan
import kotlin.math.max
import kotlin.math.tan

sealed interface FrameContext : MapState {
    val density: Float
    val width: Int
    val height: Int
    val safeAreaInsets: Rect
    val lightDarkMode: LightDarkMode

    companion object {
        // Every FrameContext implementation is also an ExtendedFrameContext
        fun asExtended(frameContext: FrameContext): ExtendedFrameContext =
            when (frameContext) {
                is ExtendedFrameContext -> frameContext
                is MapViewContext.MapViewContextFactory.MapViewContextState -> frameContext
                is MapViewFrameContext.Companion.ImplState -> frameContext
            }

        /**
         * Returns null when the view has no positive width or height, so callers must handle a
         * frame without geometry.
         */
        fun create(internalMapContext: MapState.Companion.AuthorizedMapState, mapView: MapView): ExtendedFrameContext? =
            Impl.create(internalMapContext, mapView)

        interface ExtendedFrameContext : FrameContext, MapState.Companion.AuthorizedMapState {
            val elevationBounds: Bounds<Double>
            val elevationBoundsRange: ClosedFloatingPointRange<Double>
            val elevationBoundsCentre: Double
            val projectionMatrix: Matrix4
            val smallAxisFieldOfView: Float
            val viewSize: Vector2
            val clipSpaceCenter: Vector2
            val clipSpaceTop: Vector2
            val verticalFieldOfViewDouble: Double

            fun computeScaleAt(coordinate: GeographicCoordinate, scale: Double, padding: Double): Double
            fun clampToElevationBounds(value: Double): Double
        }

        /**
         * Equality and hashing are overridden below so that only the six constructor values count
         * and the derived lazy values are never compared.
         */
        private data class Impl(
            private val mapContext: MapState.Companion.AuthorizedMapState,
            override val density: Float,
            override val width: Int,
            override val height: Int,
            override val safeAreaInsets: Rect,
            override val lightDarkMode: LightDarkMode,
        ) : MapState.Companion.AuthorizedMapState by mapContext, ExtendedFrameContext {

            override val viewSize: Vector2 by UnsynchronizedLazy { Vector2(width.toFloat(), height.toFloat()) }
            private val viewSizeDouble: MapVector2 by UnsynchronizedLazy {
                MapVector2(
                    width.toDouble(),
                    height.toDouble(),
                )
            }

            // Centre of the area inside the safe-area insets, in clip space with y pointing up
            override val clipSpaceCenter: Vector2 by UnsynchronizedLazy {
                Vector2(
                    (safeAreaInsets.left + (viewSize.x - (safeAreaInsets.left + safeAreaInsets.right)) / 2f) / viewSize.x * 2f - 1f,
                    (safeAreaInsets.top + (viewSize.y - (safeAreaInsets.top + safeAreaInsets.bottom)) / 2f) / viewSize.y * 2f - 1f,
                ).times(Vector2(1f, -1f))
            }

            /**
             * Maps the top inset edge to clip space: top 200 on height 2000 gives -(0.2 - 1) =
             * 0.8.
             */
            override val clipSpaceTop: Vector2 by UnsynchronizedLazy { Vector2(clipSpaceCenter.x, -(safeAreaInsets.top / viewSize.y * 2f - 1f)) }

            private val aspectRatio: Float by UnsynchronizedLazy { viewSize.x / viewSize.y }

            override val smallAxisFieldOfView: Float by UnsynchronizedLazy {
                // The correction is the short side over the long side, so it never exceeds 1 and a
                // square view keeps the base angle.
                val aspectCorrection = if (aspectRatio > 1f) 1f / aspectRatio else aspectRatio
                val fovFactor = tan(0.7853982f) * aspectCorrection
                // Half the wide-axis angle used below equals the base angle here, so the tangents
                // of the two half-angles keep the view's aspect ratio.
                atan(fovFactor) * 2f
            }
            private val verticalFieldOfView: Float by UnsynchronizedLazy {
                // In landscape the vertical axis is the short one and takes the narrowed angle;
                // otherwise it takes the fixed wide angle, and horizontalFieldOfView mirrors this
                // choice.
                if (aspectRatio > 1f) smallAxisFieldOfView else 1.5707964f
            }

            override val verticalFieldOfViewDouble: Double by UnsynchronizedLazy { verticalFieldOfView.toDouble() }
            private val horizontalFieldOfView: Float by UnsynchronizedLazy {
                if (aspectRatio > 1f) 1.5707964f else smallAxisFieldOfView
            }
            private val horizontalFieldOfViewDouble: Double by UnsynchronizedLazy { horizontalFieldOfView.toDouble() }

            // Perspective projection with the y axis flipped
            override val projectionMatrix: Matrix4 by UnsynchronizedLazy {
                Matrix4.perspective(verticalFieldOfView, viewSize, safeAreaInsets, 0.1f, 200f).times(Matrix4.scale(Vector3(1f, -1f, 1f)))
            }

            override val elevationBounds: Bounds<Double> by UnsynchronizedLazy {
                // The first bound is the distance at which the usable height, scaled from terrain
                // resolution and zoom level, exactly spans the vertical field of view.
                val stretchToFillViewport =
                    1.0 / MathUtils.scaleForZoomLevel(defaultTerrain.zoomLevel)
                val heightStretch = (height - (safeAreaInsets.top + safeAreaInsets.bottom)) / defaultTerrain.resolution * stretchToFillViewport / 2.0
                val distanceAwayFromMapCenter = heightStretch / tan(verticalFieldOfViewDouble / 2.0)
                // The second bound is the distance at which half the width of the coordinate
                // bounds fits the view on both axes with no padding.
                val minDistanceFromCoordinateBoundsCenter =
                    computeMinScale(coordinateBounds.max.minus(coordinateBounds.min).x / 2.0, 0.0)
                Bounds(distanceAwayFromMapCenter, minDistanceFromCoordinateBoundsCenter)
            }

            override val elevationBoundsCentre: Double by UnsynchronizedLazy {
                (elevationBounds.min + elevationBounds.max) / 2.0
            }

            override val elevationBoundsRange: ClosedFloatingPointRange<Double> by UnsynchronizedLazy {
                (elevationBounds.min)..(elevationBounds.max)
            }

            override fun computeScaleAt(
                coordinate: GeographicCoordinate,
                scale: Double,
                padding: Double,
            ): Double {
                // Converts a scale in metres into map units at the given coordinate, since map
                // units per metre vary with the projection and position.
                val mapScale = scale * mapProjection.mapUnitsPerMeter(coordinate)
                return computeMinScale(mapScale / 2.0, padding)
            }

            override fun clampToElevationBounds(value: Double) =
                clampToBounds(value, elevationBounds)

            // Fraction of the view left on each axis once the padding is removed from both sides
            private fun computeScaledPoint(padding: Double): MapPoint {
                // Example: padding 50 on a 1000-pixel width gives (1000 - 100) / 1000 = 0.9 of the
                // width left.
                return (padding * 2.0).let {
                    MapPoint(
                        (viewSizeDouble.x - it) / viewSizeDouble.x,
                        (viewSizeDouble.y - it) / viewSizeDouble.y,
                    )
                }
            }

            /**
             * Takes a half-extent in map units and returns the distance at which it fits inside
             * the padded view.
             */
            private fun computeMinScale(mapScale: Double, padding: Double): Double {
                val paddingFactor = computeScaledPoint(padding)
                // Dividing by the padding fraction enlarges the extent so the padding stays clear;
                // dividing by the tangent of the half-angle turns that half-extent into a camera
                // distance.
                val widthDistance = mapScale / paddingFactor.x / tan(horizontalFieldOfViewDouble / 2.0)
                val heightDistance = mapScale / paddingFactor.y / tan(verticalFieldOfViewDouble / 2.0)
                // The larger distance is returned so the extent fits both axes at once.
                return max(widthDistance, heightDistance)
            }

            override fun hashCode(): Int {
                var result = mapContext.hashCode()
                result = 31 * result + density.hashCode()
                result = 31 * result + width
                result = 31 * result + height
                result = 31 * result + safeAreaInsets.hashCode()
                result = 31 * result + lightDarkMode.hashCode()
                return result
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Impl) return false

                if (mapContext != other.mapContext) return false
                // Uses compareTo rather than == so NaN densities compare equal and 0.0 and -0.0
                // differ, matching Float.hashCode used above.
                if (density.compareTo(other.density) != 0) return false
                if (width != other.width) return false
                if (height != other.height) return false
                if (safeAreaInsets != other.safeAreaInsets) return false
                if (lightDarkMode != other.lightDarkMode) return false

                return true
            }

            companion object Factory {
                fun create(internalMapContext: MapState.Companion.AuthorizedMapState, mapView: MapView): Impl? {
                    val density = mapView.context.resources.displayMetrics.density
                    // A view with zero or negative size yields no context instead of dividing by
                    // zero in the derived geometry.
                    val width = mapView.width.takeIf { it > 0 } ?: return null
                    val height = mapView.height.takeIf { it > 0 } ?: return null
                    val safeAreaInsets = mapView.safeAreaInsets
                    val lightDarkMode =
                        when (mapView.context.resources.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK)) {
                            Configuration.UI_MODE_NIGHT_YES -> LightDarkMode.Dark
                            Configuration.UI_MODE_NIGHT_NO -> LightDarkMode.Light
                            else -> LightDarkMode.Unspecified
                        }
                    return Impl(
                        internalMapContext,
                        density,
                        width,
                        height,
                        safeAreaInsets,
                        lightDarkMode,
                    )
                }

                private fun clampToBounds(value: Double, bounds: Bounds<Double>): Double =
                    Math.min(Math.max(value, bounds.min), bounds.max)

            }
        }

    }

    /**
     * Unspecified is the case where the configuration reports neither night nor day mode.
     */
    enum class LightDarkMode {
        Light, Dark, Unspecified;
    }
}
