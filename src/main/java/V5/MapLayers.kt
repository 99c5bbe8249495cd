package V5

/**
 * Layers the renderer draws over the map; the map contexts only hold them.
 */
interface MapLayers
