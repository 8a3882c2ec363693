/*
 * Wraps a PPPriceData as the data payload of a BaseResult response. It is Parcelable through a
 * single int, mirroring PPPriceData.
 */
package com.welnotix.android.cloudapi.data

import android.os.Parcel
import android.os.Parcelable
import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * 价格表
 */
class PPPriceResult() : BaseResult(), Parcelable {
    /**
     * 价格信息
     */
    var data: PPPriceData? = null

    // Only a marker int is written; the data is not carried through the parcel.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PPPriceResult> {
        override fun createFromParcel(parcel: Parcel): PPPriceResult {
            parcel.readInt()
            // The new instance always starts with data null, whatever the written instance held.
            return PPPriceResult()
        }

        override fun newArray(size: Int): Array<PPPriceResult?> {
            return arrayOfNulls(size)
        }
    }
}
