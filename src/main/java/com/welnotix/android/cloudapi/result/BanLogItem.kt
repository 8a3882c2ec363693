/*
 * Parcelable record of four nullable strings; the parcel constructor reads them back in the same
 * order writeToParcel writes them, and CREATOR builds instances from a parcel.
 */
package com.welnotix.android.cloudapi.result

import android.os.Parcel
import android.os.Parcelable

data class BanLogItem(
        var log_id:String?,
        var type:String?,
        var reason:String?,
        var explain:String?
) : Parcelable {
    /**
     * Parcels are read by position, so this order must match writeToParcel; swapping either side
     * swaps field values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(log_id)
        parcel.writeString(type)
        parcel.writeString(reason)
        parcel.writeString(explain)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's
     * Parcelable loading looks up.
     */
    companion object CREATOR : Parcelable.Creator<BanLogItem> {
        override fun createFromParcel(parcel: Parcel): BanLogItem {
            return BanLogItem(parcel)
        }

        override fun newArray(size: Int): Array<BanLogItem?> {
            return arrayOfNulls(size)
        }
    }
}
