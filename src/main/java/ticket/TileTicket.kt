package ticket

/**
 * A renderer's pending tile load.
 */
interface TileTicket
