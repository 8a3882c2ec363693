/*
 * Response wrapper holding nullable pick invite data, made Parcelable so Android can pass it
 * between components.
 */
package com.welnotix.android.cloudapi.data

import android.os.Parcel
import android.os.Parcelable
import com.welnotix.android.sdk.lib.request.BaseResult

class PickRequestResult : BaseResult(), Parcelable {
    var data: PickInviteData? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup needs by
         * name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PickRequestResult> = Creator()
    }

    class Creator : Parcelable.Creator<PickRequestResult> {
        override fun createFromParcel(parcel: Parcel): PickRequestResult {
            // Only the marker int is read back, so the new instance's data starts null.
            parcel.readInt()
            return PickRequestResult()
        }

        override fun newArray(i: Int): Array<PickRequestResult?> {
            return arrayOfNulls(i)
        }
    }
}
