/*
 * Wraps a BaseResult response whose payload is a SexState and lets it be passed through a Parcel.
 */
package com.welnotix.android.cloudapi.data

import android.os.Parcel
import android.os.Parcelable

import com.welnotix.android.sdk.lib.request.BaseResult

class PPSexStateResult : BaseResult(), Parcelable {
    var data: SexState? = null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes only the marker 1, not data, so an instance rebuilt by createFromParcel always has
     * data null.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<PPSexStateResult> {
        override fun createFromParcel(parcel: Parcel): PPSexStateResult {
            parcel.readInt()
            return PPSexStateResult()
        }

        override fun newArray(i: Int): Array<PPSexStateResult?> = arrayOfNulls(i)
    }

    /**
     * Delegates to Creator so the Parcelable creator is reachable under the CREATOR name.
     */
    companion object CREATOR : Parcelable.Creator<PPSexStateResult> by Creator()
}
