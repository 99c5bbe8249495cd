package com.pelvirel.maplayr.model.opengl.colortransformation

/**
 * How the renderer recolours the map; the map contexts only hold it.
 */
interface ColorTransformationMode
