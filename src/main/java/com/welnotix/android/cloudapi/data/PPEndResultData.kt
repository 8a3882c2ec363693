/*
 * Result wrapper that adds a data payload to BaseResult. It is made Parcelable by writing a single
 * int marker.
 */
package com.welnotix.android.cloudapi.data

import android.os.Parcel
import android.os.Parcelable
import com.welnotix.android.sdk.lib.request.BaseResult

class PPEndResultData : BaseResult(), Parcelable {
    var data: PPPEndData? = null

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PPEndResultData> {
            override fun createFromParcel(parcel: Parcel): PPEndResultData {
                // Reads and discards the marker int from writeToParcel, which keeps the parcel
                // position aligned. data is never written, so the rebuilt copy has data set to
                // null.
                return PPEndResultData().apply { parcel.readInt() }
            }

            override fun newArray(size: Int): Array<PPEndResultData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }
}
