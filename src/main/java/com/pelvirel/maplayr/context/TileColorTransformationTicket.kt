/*
 * A colour transformation ticket whose subject is a single map tile.
 */
package com.pelvirel.maplayr.context

import com.pelvirel.maplayr.model.map.tile.TileIndex

interface TileColorTransformationTicket : ColorTransformationTicket<TileIndex>
