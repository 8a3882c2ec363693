/*
 * Response envelope around PhotoData. Like PhotoData, it implements Parcelable by writing one int
 * marker, so data is null after unparceling.
 */
package com.welnotix.android.cloudapi.data

import android.os.Parcel
import android.os.Parcelable

import com.welnotix.android.sdk.lib.request.BaseResult

class PhotoResult() : BaseResult(),Parcelable {
    var data : PhotoData? = null
    override fun describeContents(): Int {
         return 0;
    }

    // Only a marker is written; fields are not carried through the parcel
    override fun writeToParcel(out: Parcel, flags: Int) {
         out.writeInt(1)
    }

    class Creator : Parcelable.Creator<PhotoResult> {
        override fun createFromParcel(parcel: Parcel): PhotoResult {
            parcel.readInt()
            return PhotoResult()
        }

        override fun newArray(size: Int): Array<PhotoResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhotoResult> = Creator()
    }
}
