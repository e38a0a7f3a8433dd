/*
 * A mutable filter passed between screens in a Parcel. writeToParcel and createFromParcel must
 * keep the order userId, carId, typeId, or each value is read into the wrong field. Any of the
 * three may be null.
 */
package history

import android.os.Parcel
import android.os.Parcelable

/**
 * Which photo controls a history shows: a driver's, a car's and an event type's. The history API
 * takes them as driver_uuid, car_uuid and type_uuid.
 */
data class HistoryFilter(var userId: String?, var carId: String?, var typeId: String?) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(userId)
        out.writeString(carId)
        out.writeString(typeId)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<HistoryFilter> {
        override fun createFromParcel(parcel: Parcel) =
            HistoryFilter(parcel.readString(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<HistoryFilter?> = arrayOfNulls(size)
    }
}
