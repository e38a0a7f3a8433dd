/*
 * Packs a car's id, number, model, year and maintenance mileage into a Parcel so it can pass
 * between Android components. It writes four strings and one int, and the CREATOR companion reads
 * them back.
 */
package com.ixbetra.core.domain.model

import android.os.Parcel
import android.os.Parcelable

data class SimpleCar(
    var id: String,
    val number: String,
    val model: String,
    var year: Int,
    var maintenanceMileage: String
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(number)
        out.writeString(model)
        out.writeInt(year)
        out.writeString(maintenanceMileage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SimpleCar> {
        /**
         * Fields are read in the same order writeToParcel wrote them, so changing one order
         * without the other shifts every later field.
         */
        override fun createFromParcel(parcel: Parcel): SimpleCar {
            return SimpleCar(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SimpleCar?> {
            return arrayOfNulls(size)
        }
    }
}
