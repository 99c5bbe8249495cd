package terrain

import com.pelvirel.maplayr.context.ColorTransformationTicket
import com.pelvirel.maplayr.context.TileColorTransformationTicket
import ticket.TileTicket

/**
 * A terrain the renderer draws this frame, with its pending tickets.
 */
interface TerrainEntry {
    fun ticket(): TileTicket?

    fun tileEntries(): List<TileEntry>

    fun colorTransformationTickets(): List<ColorTransformationTicket<out Any>>

    interface TileEntry {
        fun ticket(): TileColorTransformationTicket
    }
}
