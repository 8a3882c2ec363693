/*
 * Wraps a list of Photo items with a total count and implements Parcelable. The parcel carries
 * only one int, so items and total come back null after a trip through a Parcel.
 */
package com.welnotix.android.cloudapi.data

import android.os.Parcel
import android.os.Parcelable

import com.welnotix.android.sdk.lib.request.BaseResult

class PhotoData () : BaseResult(),Parcelable{
    var   items:ArrayList<Photo>? = null
    var   total : Int? = null

    override fun describeContents(): Int {
         return 0;
    }

    // Only a marker is written; fields are not carried through the parcel
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class Creator : Parcelable.Creator<PhotoData> {
        override fun createFromParcel(parcel: Parcel): PhotoData {
            // Reads the single marker int back so the read position matches what writeToParcel
            // wrote.
            parcel.readInt()
            return PhotoData()
        }

        override fun newArray(size: Int): Array<PhotoData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhotoData> = Creator()
    }

}
