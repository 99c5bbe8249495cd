/*
 * Robolectric tests of the map context chain, with resources forced to night mode and xhdpi. The
 * chain runs from MapState over fixed bounds, to FrameContext from a laid-out MapView,
 * MapViewContext from a camera, MapViewFrameContext adding time, terrains and effects, and the
 * terrain draw contexts. Each test checks derived numbers against hand-worked values and that the
 * contexts compare by value.
 */
package com.pelvirel.maplayr.context

import android.graphics.Insets
import android.graphics.Picture
import android.graphics.Rect
import android.os.Parcel
import android.view.WindowInsets
import camera.CameraPosition
import com.pelvirel.maplayr.MapView
import com.pelvirel.maplayr.context.FrameContext.Companion.ExtendedFrameContext
import com.pelvirel.maplayr.model.coordinate.MapPoint
import com.pelvirel.maplayr.model.coordinate.ScreenPointCoordinate
import com.pelvirel.maplayr.model.geometry.vector.Vector2
import com.pelvirel.maplayr.model.map.Bounds
import com.pelvirel.maplayr.model.map.tile.TileIndex
import com.pelvirel.maplayr.model.opengl.level.TerrainConfiguration
import com.pelvirel.maplayr.model.opengl.level.TerrainId
import com.pelvirel.positionlayr.model.coordinate.GeographicCoordinate
import H5.MapEffects
import k5.MapProjection
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import terrain.TerrainEntry
import ticket.TileTicket
import com.pelvirel.maplayr.model.map.MapScale
import com.pelvirel.maplayr.model.geometry.vector.Vector3
import kotlin.math.atan

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "night-xhdpi")
class MapContextsTest {
    /**
     * The bounds span (0, 0) to (10, 4), and the projection is MapProjection, which the expected
     * coordinates below rely on.
     */
    private fun state(auxiliary: Map<TerrainId, MapScale> = emptyMap()) = MapState.create(
        Bounds(MapPoint(0.0, 0.0), MapPoint(10.0, 4.0)), MapScale(1.0, 250.0), auxiliary, emptySet<Any>(),
        MapProjection, null, null, null, true
    )

    /**
     * Builds a real MapView of the given pixel size and window insets and returns whatever
     * FrameContext.create gives, which is null for a zero width.
     */
    private fun frame(width: Int, height: Int, insets: Insets = Insets.NONE): ExtendedFrameContext? {
        val view = MapView(RuntimeEnvironment.getApplication())
        view.dispatchApplyWindowInsets(WindowInsets.Builder().setSystemWindowInsets(insets).build())
        view.layout(0, 0, width, height)
        return FrameContext.create(state(), view)
    }

    private fun camera(distance: Double, point: MapPoint = MapPoint(0.3, 0.4), pitch: Double = 0.0) =
        MapViewContext.create(frame(1000, 1000)!!, CameraPosition(point, distance, pitch, 0.0))

    /**
     * Shared by the frame contexts: base elevation 0, no terrains, flag false.
     */
    private val terrains = TerrainAnimatingFrameContext.create(TerrainConfigurationContext.create(0.0, emptyList()), false)
    private val effects = object : MapEffects {}

    private fun frameContext(time: Long, camera: MapViewContext.MapViewContextFactory.MapViewContextState) =
        MapViewFrameContext.create(time, camera, terrains, emptyList<Any>(), emptyList<Any>(), effects, emptyMap<Any, Any>(), emptyMap<Any, Any>())

    /**
     * Compares the squared distance with 0, so the vectors must lie within 1e-4 of each other.
     */
    private fun near(expected: Vector3, actual: Vector3) = assertEquals(0f, (expected - actual).dot(expected - actual), 1e-8f)

    @Test
    fun mapStateClampsCentresProjectsAndKeysTerrains() {
        val state = state()
        // Midpoint of the bounds: (0 + 10) / 2 and (0 + 4) / 2.
        assertEquals(MapPoint(5.0, 2.0), state.boundsCentre)
        // Each axis is clamped on its own: x from 12 to 10, y from -1 to 0.
        assertEquals(MapPoint(10.0, 0.0), state.clampToBounds(MapPoint(12.0, -1.0)))
        // Longitude -72 gives (−72 + 180) / 360 = 0.3; latitude 0 gives ln(tan(π/4)) = 0, so y =
        // 0.5.
        assertEquals(0.3, state.geographicToMapPoint(GeographicCoordinate(0.0, -72.0)).x, 1e-12)
        assertEquals(0.5, state.geographicToMapPoint(GeographicCoordinate(0.0, -72.0)).y, 1e-12)
        val level = MapScale(3.0, 512.0)
        val other = TerrainId("level 1")
        // terrainMap is expected to equal the map given, default entry included.
        assertEquals(mapOf(TerrainId.Default to level, other to level), state(mapOf(TerrainId.Default to level, other to level)).terrainMap)
    }

    @Test
    fun frameContextFromMapView() {
        val frame = frame(1000, 500, Insets.of(100, 0, 0, 0))!!
        // xhdpi gives density 2, and the night qualifier gives Dark.
        assertEquals(2f, frame.density)
        assertEquals(FrameContext.LightDarkMode.Dark, frame.lightDarkMode)
        assertEquals(Rect(100, 0, 0, 0), frame.safeAreaInsets)
        // The 100 px left inset leaves x from 100 to 1000, centred on 550, which is 550 / 1000 · 2
        // − 1 = 0.1 in clip space.
        assertEquals(0.1f, frame.clipSpaceCenter.x, 1e-6f)
        assertEquals(0f, frame.clipSpaceCenter.y, 1e-6f)
        assertEquals(1f, frame.clipSpaceTop.y, 1e-6f)
        assertEquals(2 * atan(0.5f), frame.smallAxisFieldOfView, 1e-6f)
        // A point straight ahead lands on the safe-area centre.
        assertEquals(0.1f, Vector3(0f, 0f, -1f).transformedBy(frame.projectionMatrix).x, 1e-6f)
        assertNull(frame(0, 500))
        assertEquals(frame, frame(1000, 500, Insets.of(100, 0, 0, 0)))
        assertEquals(frame.hashCode(), frame(1000, 500, Insets.of(100, 0, 0, 0)).hashCode())
        // Insets are part of equality.
        assertNotEquals(frame, frame(1000, 500))
    }

    @Test
    fun elevationBoundsAndScales() {
        val frame = frame(1000, 1000)!!
        // 1000 px / 250 px per tile at zoom 1, halved; the bounds' half width 5 fits at 5.
        assertEquals(1.0, frame.elevationBounds.min, 1e-6)
        assertEquals(5.0, frame.elevationBounds.max, 1e-6)
        assertEquals(5.0, frame.clampToElevationBounds(9.0), 1e-6)
        assertEquals(1.0, frame.clampToElevationBounds(0.0), 1e-6)
        val equator = GeographicCoordinate(0.0, 0.0)
        // scaleAt is 1 on the equator, so mapUnitsPerMeter there is 1 / (2π · EARTH_RADIUS).
        assertEquals(500 * MapProjection.mapUnitsPerMeter(equator), frame.computeScaleAt(equator, 1000.0, 0.0), 1e-12)
        // Raising the last argument from 0 to 250 is expected to double the result.
        assertEquals(2 * frame.computeScaleAt(equator, 1000.0, 0.0), frame.computeScaleAt(equator, 1000.0, 250.0), 1e-12)
    }

    @Test
    fun mapViewContextWithCamera() {
        val context = camera(0.0005)
        // Twice the distance 0.0005, as the square view sees 90 degrees.
        assertEquals(0.001, context.mapSpan(), 1e-9)
        // log2(1 / 0.001) ≈ 9.97 gives zoom 10, and 0.3 · 1024 = 307.2 and 0.4 · 1024 = 409.6 are
        // expected as 307 and 410, each rounded to nearest.
        assertEquals(TileIndex(10, 307, 410), context.worldRootTile())
        assertEquals(1024.0, context.mapToWorldScale(), 0.0)
        // Zoom 12 is two levels below the root, so the scale is 2² = 4; the offsets are 1230 − 4 ·
        // 307 = 2 and 1640 − 4 · 410 = 0.
        assertEquals(MapViewContext.MapViewContextFactory.OffsetAndScale(Vector2(2f, 0f), 4f), context.offsetAndScale(TileIndex(12, 1230, 1640)))
        // 0.001 map units times 1024 at the equator, where scaleAt is 1.
        assertEquals(1.024, context.spanAt(GeographicCoordinate(0.0, 0.0), 0.001), 1e-9)
        // The eye sits 0.0005 * 1024 above the camera point, 0.2 east of tile 307.
        near(Vector3(0.2f, -0.4f, 0.512f), Vector3(0f, 0f, 0f).transformedBy(context.viewMatrixInverse()))
        // A point sent through the view-projection matrix and its inverse must come back
        // unchanged.
        near(Vector3(1f, 2f, 0f), Vector3(1f, 2f, 0f).transformedBy(context.viewProjectionMatrix()).transformedBy(context.viewProjectionMatrixInverse()))
        // The square view sees 90 degrees: the 1.024 world units of mapSpan over 500 dp.
        assertEquals(1.024f / 500, context.dpToWorldScale(), 1e-7f)
        // Same zoom 10, depth 0.6144 rather than 0.512.
        assertEquals(1.2f, camera(0.0006).dpToWorldScale() / context.dpToWorldScale(), 1e-4f)
        // Level 4 is expected at exactly four times the dp scale.
        assertEquals(4 * context.dpToWorldScale(), context.scaleForLevel(4), 0f)
        assertEquals(context, camera(0.0005))
    }

    @Test
    fun mapViewFrameContextConverts() {
        val place = GeographicCoordinate(52.0, 4.9)
        val view = MapView(RuntimeEnvironment.getApplication())
        // Insets of 100 at the top and 300 at the bottom leave y from 100 to 1700 on the 2000 px
        // view.
        view.dispatchApplyWindowInsets(WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 100, 0, 300)).build())
        view.layout(0, 0, 1000, 2000)
        val camera = MapViewContext.create(FrameContext.create(state(), view)!!, CameraPosition(MapProjection.project(place), 0.0005, 0.5, 0.3))
        val context = frameContext(7, camera)
        val centre = context.geographicToScreen(place, 0.0)
        // The camera point lands in the middle of the safe area, x = 1000 / 2 = 500 and y = (100 +
        // 1700) / 2 = 900, despite pitch 0.5.
        assertEquals(500f, centre.x, 0.05f)
        assertEquals(900f, centre.y, 0.05f)
        assertEquals(MapProjection.project(place).y, context.screenToMapPoint(centre).y, 1e-7)
        val corner = ScreenPointCoordinate(200f, 300f)
        // Going from screen to map to geographic and back to screen must land within 0.05 px of
        // the corner.
        val there = context.geographicToScreen(MapProjection.toGeographicCoordinate(context.screenToMapPoint(corner)), 0.0)
        assertEquals(0f, there.minus(corner).length, 0.05f)
        assertTrue(context.pixelsPerMeter(place).let { it > 0 && it.isFinite() })
        // The camera state reports latitude 52 for the projected place it was given.
        assertEquals(52.0, context.cameraPositionState.coordinate.latitude, 1e-9)
        assertEquals(0.5, context.cameraPositionState.pitch, 0.0)
        assertEquals(context, frameContext(7, camera))
        // Time is part of equality.
        assertNotEquals(context, frameContext(8, camera))
    }

    @Test
    fun terrainContexts() {
        val configuration = TerrainConfigurationContext.create(2.0, listOf(TerrainConfiguration(TerrainId("a"), 1.5)))
        val parcel = Parcel.obtain()
        // Written through the Parcelable form, then read back from position 0 with this class's
        // loader.
        parcel.writeParcelable(configuration as TerrainConfigurationContext.Companion.Parcelable, 0)
        parcel.setDataPosition(0)
        assertEquals(configuration, parcel.readParcelable(javaClass.classLoader))
        // Terrain a sits at the base 2.0 plus its own 1.5.
        assertEquals(mapOf(TerrainId("a") to 3.5), configuration.terrainState.elevations)

        val animating = TerrainAnimatingFrameContext.create(configuration, true)
        assertEquals(2.0, animating.masterElevation, 0.0)
        assertEquals(animating, TerrainAnimatingFrameContext.create(configuration, true))
        // The flag is part of equality.
        assertNotEquals(animating, TerrainAnimatingFrameContext.create(configuration, false))

        val tileA = object : TileTicket {}
        // Four distinct tickets, so the lists below show where each one goes.
        val tickets = List(4) { object : TileColorTransformationTicket {} }
        fun terrain(ticket: TileTicket?, tile: TileColorTransformationTicket, effect: TileColorTransformationTicket) = object : TerrainEntry {
            override fun ticket() = ticket
            override fun tileEntries() = listOf(object : TerrainEntry.TileEntry { override fun ticket() = tile })
            override fun colorTransformationTickets() = listOf(effect)
        }
        val draw = TerrainDrawContext.create(listOf(terrain(tileA, tickets[0], tickets[2]), terrain(null, tickets[1], tickets[3])), emptyList(), emptyList())
        // The terrain with a null ticket adds nothing here.
        assertEquals(listOf(tileA), draw.mainThreadTileColorTransformationTickets)
        // The tile entries' tickets of both terrains come first (0, 1), then each terrain's colour
        // transformation tickets (2, 3).
        assertEquals(tickets, draw.mainThreadTileTickets)

        val frame = frameContext(7, camera(0.0005))
        val drawFrame = TerrainDrawFrameContext.create(frame, draw)
        assertEquals(7L, drawFrame.time)
        assertEquals(draw.terrainsToDraw, drawFrame.terrainsToDraw)
        assertEquals(drawFrame, TerrainDrawFrameContext.create(frameContext(7, camera(0.0005)), draw))
        val picture = Picture()
        val background = MapViewBackgroundDrawContext(drawFrame, picture)
        assertEquals(frame.worldRootTile(), background.worldRootTile())
        assertEquals(background, MapViewBackgroundDrawContext(drawFrame, picture))
        // A different Picture object makes a different context.
        assertNotEquals(background, MapViewBackgroundDrawContext(drawFrame, Picture()))
    }
}
