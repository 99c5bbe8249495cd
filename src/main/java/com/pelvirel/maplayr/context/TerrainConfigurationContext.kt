/*
 * Holds a master elevation and a list of terrain configurations, and derives a TerrainState from
 * them. create returns a private data class Impl that is also Parcelable. It writes the elevation
 * and then the list, and reads them back in that same order through its CREATOR.
 */
package com.pelvirel.maplayr.context

import android.os.Parcel
import com.pelvirel.maplayr.model.opengl.level.TerrainConfiguration
import com.pelvirel.maplayr.model.opengl.level.TerrainState

interface TerrainConfigurationContext {
    val masterElevation: Double
    val terrainConfigurations: List<TerrainConfiguration>
    val terrainState: TerrainState

    companion object {
        fun create(
            masterElevation: Double,
            terrainConfigurations: List<TerrainConfiguration>
        ): TerrainConfigurationContext {
            // The result is the nested Parcelable, so callers can cast it to write it to a Parcel.
            return Impl(masterElevation, terrainConfigurations)
        }

        private data class Impl(override val masterElevation: Double, override val terrainConfigurations: List<TerrainConfiguration>)
            : Parcelable {
            /**
             * A new TerrainState is built from this context on every read.
             */
            override val terrainState: TerrainState
                get() = TerrainState(this)

            /**
             * Reads must follow writeToParcel's order. A null list from the parcel throws at the
             * !!, and the list read is copied with toList.
             */
            private constructor(parcel: Parcel) : this(
                parcel.readDouble(),
                parcel.createTypedArrayList(TerrainConfiguration.CREATOR)!!.toList()
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeDouble(masterElevation)
                parcel.writeTypedList(terrainConfigurations)
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Naming the companion CREATOR gives the class the static CREATOR field that Android's
             * Parcelable reading looks up.
             */
            companion object CREATOR : android.os.Parcelable.Creator<Impl> {
                override fun createFromParcel(parcel: Parcel): Impl {
                    return Impl(parcel)
                }

                override fun newArray(size: Int): Array<Impl?> {
                    return arrayOfNulls(size)
                }
            }
        }

        interface Parcelable : TerrainConfigurationContext, android.os.Parcelable
    }
}
