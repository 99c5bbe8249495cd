package H5

/**
 * Effects the renderer applies to a frame; the map contexts only hold them.
 */
interface MapEffects
