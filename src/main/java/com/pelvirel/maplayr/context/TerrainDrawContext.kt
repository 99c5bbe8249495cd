/*
 * Holds the terrains chosen for drawing and the pending normal- and low-priority tickets, and
 * derives two more ticket lists from those terrains. create stores its inputs as they are. The
 * derived lists are supplied through UnsynchronizedLazy delegates, which build them by walking
 * terrainsToDraw.
 */
package com.pelvirel.maplayr.context

import terrain.TerrainEntry
import ticket.TileTicket
import com.pelvirel.utils.UnsynchronizedLazy

interface TerrainDrawContext {
    val mainThreadPendingLowPriorityTickets: List<TileColorTransformationTicket>
    val mainThreadPendingNormalPriorityTickets: List<TileColorTransformationTicket>
    /**
     * Filled by collectColorTransformationTickets, so it holds color transformation tickets.
     */
    val mainThreadTileTickets: List<ColorTransformationTicket<out Any>>
    /**
     * Filled by collectTileTickets, so it holds the TileTicket of each terrain that has one.
     */
    val mainThreadTileColorTransformationTickets: List<TileTicket>
    val terrainsToDraw: List<TerrainEntry>

    companion object Factory {

        // The terrainsToRender argument becomes terrainsToDraw.
        fun create(
            terrainsToRender: List<TerrainEntry>,
            mainThreadPendingNormalPriorityTickets: List<TileColorTransformationTicket>,
            mainThreadPendingLowPriorityTickets: List<TileColorTransformationTicket>,
        ): TerrainDrawContext {
            return Impl(
                terrainsToDraw = terrainsToRender,
                mainThreadPendingNormalPriorityTickets = mainThreadPendingNormalPriorityTickets,
                mainThreadPendingLowPriorityTickets = mainThreadPendingLowPriorityTickets,
            )
        }

        // Data class equality and hashCode use only the three constructor lists; the delegated
        // properties take no part in them.
        private data class Impl(
            override val terrainsToDraw: List<TerrainEntry>,
            override val mainThreadPendingNormalPriorityTickets: List<TileColorTransformationTicket>,
            override val mainThreadPendingLowPriorityTickets: List<TileColorTransformationTicket>,
        ) : TerrainDrawContext {
            /**
             * Terrains whose ticket() returns null are skipped. For example, three terrains with
             * one null ticket give two entries, kept in terrain order.
             */
            private fun collectTileTickets(terrainsToDraw: List<TerrainEntry>): List<TileTicket> {
                return buildList {
                    terrainsToDraw.forEach { terrain ->
                        terrain.ticket()?.let(::add)
                    }
                }
            }

            /**
             * Result order is all tile-entry tickets of every terrain first, then all effect
             * tickets. For example, terrain A (tiles a1, a2; effect e1) and terrain B (tile b1)
             * give [a1, a2, b1, e1].
             */
            private fun collectColorTransformationTickets(terrainsToDraw: List<TerrainEntry>): List<ColorTransformationTicket<out Any>> {
                val colorTransformationTickets = buildList<ColorTransformationTicket<out Any>> {
                    terrainsToDraw.forEach { terrain ->
                        terrain.tileEntries().map { it.ticket() }.let(::addAll)
                    }
                }
                val effectColorTransformationTickets = buildList<ColorTransformationTicket<out Any>> {
                    terrainsToDraw.forEach { terrain ->
                        terrain.colorTransformationTickets().let(::addAll)
                    }
                }
                return colorTransformationTickets + effectColorTransformationTickets
            }

            override val mainThreadTileTickets: List<ColorTransformationTicket<out Any>> by UnsynchronizedLazy {
                collectColorTransformationTickets(terrainsToDraw)
            }

            override val mainThreadTileColorTransformationTickets: List<TileTicket> by UnsynchronizedLazy {
                collectTileTickets(terrainsToDraw)
            }
        }
    }
}
