package com.pelvirel.maplayr.model.opengl.level

object LevelConstants {
    object Default {
        /**
         * World z of the map plane.
         */
        fun groundLevel(): Float = 0f
    }
}
