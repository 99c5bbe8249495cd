package com.pelvirel.maplayr.model.opengl.colortransformation

/**
 * How the renderer lights the map; the map contexts only hold it.
 */
interface LightsMode
