/*
 * Makes a terrain configuration Parcelable by writing the terrain's name and then its elevation;
 * CREATOR reads them back in that order.
 */
package com.pelvirel.maplayr.model.opengl.level

import android.os.Parcel
import android.os.Parcelable

/**
 * A terrain shown at an elevation relative to the master elevation.
 */
data class TerrainConfiguration(val terrainId: TerrainId, val elevation: Double) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(terrainId.name)
        parcel.writeDouble(elevation)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TerrainConfiguration> {
        /**
         * Reads in write order, name first and then elevation; changing either side's order
         * scrambles both fields.
         */
        override fun createFromParcel(parcel: Parcel): TerrainConfiguration =
            TerrainConfiguration(TerrainId(parcel.readString()!!), parcel.readDouble())

        override fun newArray(size: Int): Array<TerrainConfiguration?> = arrayOfNulls(size)
    }
}
