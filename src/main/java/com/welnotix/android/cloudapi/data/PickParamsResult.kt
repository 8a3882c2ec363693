/*
 * Response envelope wrapping PickParamsData. It implements Parcelable by writing one int marker,
 * so an unparceled copy has data set to null.
 */
package com.welnotix.android.cloudapi.data

import android.os.Parcel
import android.os.Parcelable

import com.welnotix.android.sdk.lib.request.BaseResult

class PickParamsResult : BaseResult(), Parcelable {
    var data: PickParamsData? = null
    // Whether the profile shows the matching card for these params.
    var show: Boolean? = null

    override fun describeContents(): Int {
        return 0
    }

    // Only a marker is written; fields are not carried through the parcel
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class Creator : Parcelable.Creator<PickParamsResult> {
        override fun createFromParcel(parcel: Parcel): PickParamsResult {
            // Consumes the marker int written by writeToParcel so the read position stays aligned.
            parcel.readInt()
            return PickParamsResult()
        }

        override fun newArray(size: Int): Array<PickParamsResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PickParamsResult> = Creator()
    }
}
