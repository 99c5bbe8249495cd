/*
 * Builds per-frame camera state for a map view: create wraps an ExtendedFrameContext and a
 * CameraPosition in a private implementation exposed only through MapViewContextState. The
 * implementation derives a root tile from the camera distance and expresses the camera relative to
 * that tile. From that it builds view, view-projection and inverse matrices, then uses them to
 * find how many world units one dp spans at the view centre. Each derived value is cached in a
 * lazy property, and several read others, so the first call to viewProjectionMatrix or
 * dpToWorldScale computes the root tile and view matrix first. Unqualified members such as height,
 * density, mapProjection and projectionMatrix come from the delegated context.
 */
package com.pelvirel.maplayr.context

import android.util.Range
import com.pelvirel.maplayr.context.FrameContext.Companion.ExtendedFrameContext
import com.pelvirel.maplayr.model.coordinate.MapPoint
import com.pelvirel.maplayr.model.geometry.vector.Vector2
import com.pelvirel.maplayr.model.map.tile.TileIndex
import com.pelvirel.positionlayr.model.coordinate.GeographicCoordinate
import com.pelvirel.utils.UnsynchronizedLazy
import com.pelvirel.maplayr.model.geometry.matrix.Matrix4
import plane.Plane
import ray.Ray
import numeric.Rounding
import com.pelvirel.maplayr.model.geometry.vector.Vector3
import com.pelvirel.maplayr.model.geometry.vector.Vector4
import camera.CameraPosition
import mathutils.MathUtils
import kotlin.math.acos
import kotlin.math.max
import kotlin.math.tan

/**
 * Provides information on the current map view.
 */
sealed interface MapViewContext : FrameContext {
    /**
     * The span of the map covered by the view at the current camera distance.
     */
    fun mapSpan(): Double

    companion object MapViewContextFactory {
        /**
         * Returns the implementation typed as MapViewContextState, so callers outside the
         * companion see only the interface while MapViewContextImpl stays private.
         */
        internal fun create(
            internalMapViewContext: ExtendedFrameContext,
            cameraPosition: CameraPosition,
        ): MapViewContextState =
            MapViewContextImpl(internalMapViewContext, cameraPosition)

        /**
         * Extends the public MapViewContext with the matrices, scales and tile offsets used for
         * drawing; every member reads from the same camera position and delegated frame context.
         */
        interface MapViewContextState : MapViewContext, ExtendedFrameContext {
            fun scaleForLevel(level: Int): Float
            fun mapToWorldScale(): Double
            fun offsetAndScale(tileIndex: TileIndex): OffsetAndScale
            fun dpToWorldScale(): Float
            val cameraPosition: CameraPosition
            fun worldRootTile(): TileIndex
            fun spanAtWorldRoot(mapSpan: Double): Double
            fun projectionMatrixAt(mapSpan: Double): Matrix4
            fun viewProjectionMatrix(): Matrix4
            fun viewMatrixInverse(): Matrix4
            fun viewProjectionMatrixInverse(): Matrix4
            fun spanAt(geographicCoordinate: GeographicCoordinate, mapSpan: Double): Double
        }

        /**
         * Forwards all ExtendedFrameContext members to internalMapViewContext and caches each
         * derived value once per instance; nothing here resets a cache, so a different camera
         * position needs a new instance.
         */
        private class MapViewContextImpl(
            private val internalMapViewContext: ExtendedFrameContext,
            override val cameraPosition: CameraPosition,
        ) : MapViewContextState, ExtendedFrameContext by internalMapViewContext {

            // Values are computed lazily on first use.
            private val worldRootTile: TileIndex by UnsynchronizedLazy(::computeWorldRootTile)

            /**
             * The chain worldRootTile, viewMatrix, viewProjectionMatrix and
             * viewProjectionMatrixInverse fills on demand, each compute function reading the one
             * before it.
             */
            private val viewMatrix: Matrix4 by UnsynchronizedLazy(::computeViewMatrix)

            private val viewMatrixInverse: Matrix4 by UnsynchronizedLazy(::computeViewMatrixInverse)

            private val viewProjectionMatrix: Matrix4 by UnsynchronizedLazy(::computeViewProjectionMatrix)

            private val viewProjectionMatrixInverse: Matrix4 by UnsynchronizedLazy(::computeViewProjectionMatrixInverse)

            private val mapSpan: Double by UnsynchronizedLazy(::computeMapSpan)

            private val mapSpanRange: Range<Double> by UnsynchronizedLazy(::computeMapSpanRange)

            private val span: Double by UnsynchronizedLazy(::computeSpan)

            private val spanRange: Range<Double> by UnsynchronizedLazy(::computeSpanRange)

            private val mapToWorldScale: Double by UnsynchronizedLazy(::computeMapToWorldScale)

            private val dpToWorldScale: Float by UnsynchronizedLazy(::computeDpToWorldScale)

            /**
             * Measures world units per dp at the view centre: the visible world height at the
             * depth where the centre ray meets the map, divided by the usable view height in dp. A
             * depth of 10 with a half vertical field of view of π/4 gives tan 1 and a visible
             * height of 20; over 800 dp that is 0.025.
             */
            private fun computeDpToWorldScale(): Float {
                // Calculate "dp" scale.
                val heightMinusApplicationBarsPx =
                    height - safeAreaInsets.top - safeAreaInsets.bottom
                // Dividing pixels by density gives dp; 2000 px of usable height at density 2.5
                // gives 800.
                val heightDp =
                    heightMinusApplicationBarsPx / density
                // Unprojecting the centre with third coordinates -1 and 1 gives two points on the
                // centre line of sight, and their normalized difference is the ray direction.
                val viewCentreRayOrigin =
                    Vector3(clipSpaceCenter, -1f).transformedBy(viewProjectionMatrixInverse)
                val viewCentreRayDirection =
                    Vector3(clipSpaceCenter, 1f).transformedBy(viewProjectionMatrixInverse)
                        .minus(viewCentreRayOrigin).normalized()
                val viewCentreRay =
                    Ray(viewCentreRayOrigin, viewCentreRayDirection)

                // Plane with its normal along Z and offset 0, used as the flat map surface that
                // the centre ray is intersected with.
                val mapPlane = Plane(Vector3(0f, 0f, z = 1f), 0f)
                val mapViewCentre =
                    viewCentreRay.intersection(mapPlane)
                // The w component after the view-projection transform is taken as the depth of the
                // map point seen at the centre.
                val depth =
                    viewProjectionMatrix.transform(Vector4(mapViewCentre, 1f)).w

                // The same unprojection at the top of clip space gives the ray to the top edge;
                // the arccosine of its dot product with the centre direction is half the vertical
                // field of view.
                val viewTopRayOrigin = Vector3(clipSpaceTop, -1f).transformedBy(viewProjectionMatrixInverse)
                val viewTopRayEnd = Vector3(clipSpaceTop, 1f).transformedBy(viewProjectionMatrixInverse)
                val halfVerticalFieldOfView =
                    acos(viewTopRayEnd.minus(viewTopRayOrigin).normalized().dot(viewCentreRay.direction))
                // The tangent of the half angle is half the visible height per unit of depth,
                // hence the factor 2 below.
                val focalLength = tan(halfVerticalFieldOfView)
                return depth * focalLength * 2 / heightDp
            }

            /**
             * Visible extent at distance span. With smallAxisFieldOfView at π/2, tan(π/4) is 1,
             * so a span of 3 covers 6.
             */
            private fun toWorldSpan(span: Double) = span * 2.0 * tan(smallAxisFieldOfView / 2.0)

            /**
             * Divides the world span by the projection scale at the camera's geographic position;
             * where scaleAt returns 2, a world span of 6 becomes 3.
             */
            private fun toScaledSpan(span: Double) =
                toWorldSpan(span) / mapProjection.scaleAt(mapProjection.toGeographicCoordinate(cameraPosition.point))

            /**
             * Converts the lower and upper elevation bounds into world spans the same way as the
             * camera distance.
             */
            private fun computeMapSpanRange(): Range<Double> =
                Range(
                    toWorldSpan(elevationBounds.min),
                    toWorldSpan(elevationBounds.max),
                )

            /**
             * The camera distance expressed as a visible extent, which computeWorldRootTile reads
             * through mapSpan().
             */
            private fun computeMapSpan() = toWorldSpan(cameraPosition.distance)

            /**
             * The powerOfTwo of the root tile's zoom, the factor between map coordinates and
             * root-tile units.
             */
            private fun computeMapToWorldScale() =
                MathUtils.powerOfTwo(worldRootTile().z).toDouble()

            private fun computeSpanRange(): Range<Double> =
                Range(
                    toScaledSpan(elevationBounds.min),
                    toScaledSpan(elevationBounds.max),
                )

            private fun computeSpan(): Double = toScaledSpan(cameraPosition.distance)

            /**
             * Builds a view matrix for a given span, with the camera expressed relative to the
             * root tile in root-tile units. It recomputes the scale rather than reading the cached
             * mapToWorldScale, giving the same value.
             */
            private fun buildViewMatrix(mapSpan: Double): Matrix4 {
                val mapToWorldScale = MathUtils.powerOfTwo(worldRootTile().z).toDouble()
                val unscaledCameraPositionPoint = cameraPosition.point
                // Root tile corner in map coordinates: with scale 8 and tile x of 3, x is 0.375.
                val unscaledRootTilePoint = MapPoint(
                    x = worldRootTile().x / mapToWorldScale,
                    y = worldRootTile().y / mapToWorldScale,
                )
                // A camera at x 0.4 is then 0.025 from that corner, which scaling by 8 turns into
                // 0.2 root-tile units.
                val unscaledTileRelativeCameraPosition = unscaledCameraPositionPoint.minus(unscaledRootTilePoint)
                val cameraPositionRelativeToTile =
                    unscaledTileRelativeCameraPosition.times(mapToWorldScale)

                // Move back along Z by the scaled span, pitch about the X axis, rotate by the negated yaw
                // about the Z axis, then move to the camera position relative to the root tile.
                return Matrix4.translation(Vector3(0f, 0f, (mapSpan * mapToWorldScale).toFloat()).unaryMinus())
                    .times(Matrix4.rotation(Vector3(1f, 0f, 0f), cameraPosition.pitch.toFloat()))
                    .times(Matrix4.rotation(Vector3(0f, 0f, 1f), -cameraPosition.yaw.toFloat()))
                    .times(
                        Matrix4.translation(
                            Vector3(
                                -cameraPositionRelativeToTile.x.toFloat(),
                                -cameraPositionRelativeToTile.y.toFloat(),
                                z = 0f,
                            )
                        )
                    )
            }

            private fun computeViewMatrixInverse(): Matrix4 {
                return viewMatrix.inverse()
            }

            /**
             * The cached view matrix passes the raw camera distance as the span, whereas
             * projectionMatrixAt uses whatever span its caller gives.
             */
            private fun computeViewMatrix(): Matrix4 = buildViewMatrix(cameraPosition.distance)

            /**
             * Inverts the cached product through viewProjectionMatrix(), which computes the view
             * matrix and root tile first if they are not yet cached.
             */
            private fun computeViewProjectionMatrixInverse(): Matrix4 {
                return viewProjectionMatrix().inverse()
            }

            private fun computeViewProjectionMatrix(): Matrix4 {
                return projectionMatrix.times(viewMatrix)
            }

            /**
             * Picks a zoom from the visible extent and places the camera's x and y on that zoom's
             * tile grid. If log2 of the span rounds to -3, zoomLevel is 3; spans whose log2 rounds
             * to zero or above clamp to 0.
             */
            private fun computeWorldRootTile(): TileIndex {
                // Negative because inverse log2
                val zoomLevel = max(0, -Rounding.roundToInt(Rounding.log2(mapSpan())))
                val zoomScale = MathUtils.powerOfTwo(zoomLevel).toDouble()
                // x and y are the camera coordinates times zoomScale passed through
                // Rounding.roundToInt; camera x 0.4 at zoomScale 8 gives 3.2 before rounding.
                return TileIndex(
                    z = zoomLevel,
                    x = Rounding.roundToInt(cameraPosition.x * zoomScale),
                    y = Rounding.roundToInt(cameraPosition.y * zoomScale),
                )
            }

            /**
             * Multiplies the level by world units per dp, so level 4 at 0.025 gives 0.1.
             */
            override fun scaleForLevel(level: Int): Float =
                level * dpToWorldScale()

            override fun mapToWorldScale(): Double = mapToWorldScale

            override fun dpToWorldScale(): Float = dpToWorldScale

            override fun worldRootTile(): TileIndex = worldRootTile

            /**
             * Evaluates spanAt at the geographic coordinate of the root tile's centre.
             */
            override fun spanAtWorldRoot(mapSpan: Double) =
                spanAt(mapProjection.toGeographicCoordinate(worldRootTile().center), mapSpan)

            /**
             * Returns the projection matrix multiplied by a view matrix built for the given span,
             * not the projection alone; with a span equal to the camera distance it matches
             * viewProjectionMatrix.
             */
            override fun projectionMatrixAt(mapSpan: Double): Matrix4 {
                return projectionMatrix.times(buildViewMatrix(mapSpan))
            }

            override fun viewProjectionMatrix(): Matrix4 = viewProjectionMatrix

            override fun viewMatrixInverse(): Matrix4 = viewMatrixInverse

            override fun viewProjectionMatrixInverse(): Matrix4 = viewProjectionMatrixInverse

            /**
             * A span of 0.5 where scaleAt returns 2 and mapToWorldScale is 8 gives 8.
             */
            override fun spanAt(geographicCoordinate: GeographicCoordinate, mapSpan: Double): Double =
                mapSpan * mapProjection.scaleAt(geographicCoordinate) * mapToWorldScale()

            override fun mapSpan(): Double = mapSpan

            /**
             * Maps root-tile coordinates into the tile's own grid: scale is the powerOfTwo of the
             * zoom difference, and offset is the tile position minus the scaled root position.
             * With scale 4, root x 2 and tile x 9, offset x is 1.
             */
            override fun offsetAndScale(tileIndex: TileIndex): OffsetAndScale {
                // Scale the root tile position for the tile's zoom level.
                val scale = (MathUtils.powerOfTwo(tileIndex.z - worldRootTile().z)).toFloat()
                val offset = Vector2(
                    x = tileIndex.x - (worldRootTile().x * scale),
                    y = tileIndex.y - (worldRootTile().y * scale)
                )

                return OffsetAndScale(offset, scale)
            }

            /**
             * Equality and hash use only the two constructor values, since every cached value is
             * derived from them.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is MapViewContextImpl) return false

                if (internalMapViewContext != other.internalMapViewContext) return false
                if (cameraPosition != other.cameraPosition) return false

                return true
            }

            override fun hashCode(): Int {
                var result = internalMapViewContext.hashCode()
                result = 31 * result + cameraPosition.hashCode()
                return result
            }

            override fun toString(): String =
                "Impl(internalMapViewContext=$internalMapViewContext, cameraPosition=$cameraPosition)"
        }

        /**
         * Result of offsetAndScale, compared by value.
         */
        class OffsetAndScale(
            val offset: Vector2,
            val scale: Float,
        ) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is OffsetAndScale) return false

                if (offset != other.offset) return false
                // Float.compareTo treats NaN as equal to itself and tells 0.0 from -0.0, which
                // agrees with Float.hashCode below.
                if (scale.compareTo(other.scale) != 0) return false

                return true
            }

            override fun hashCode(): Int {
                var result = offset.hashCode()
                result = 31 * result + scale.hashCode()
                return result
            }

            override fun toString(): String =
                "OffsetAndScale(offset=$offset, scale=$scale)"
        }
    }
}
