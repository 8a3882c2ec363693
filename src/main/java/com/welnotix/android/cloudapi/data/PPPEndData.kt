/*
 * Holds pick_end_type, pick_id, impression labels, a PPLiveUser and extra text, and is Parcelable
 * through the same one-int scheme as PPLiveUser. Because only the marker crosses the parcel, an
 * object read back has every field null.
 */
package com.welnotix.android.cloudapi.data

import android.os.Parcel
import android.os.Parcelable

class PPPEndData() : Parcelable {
    var pick_end_type: String? = null
    var pick_id: String? = null
    var impress_labels: List<String>? = null
    var user: PPLiveUser? = null
    var extra: String? = null

    override fun toString(): String {
        return "PPPEndData(pick_end_type=$pick_end_type, pick_id=$pick_id, impress_labels=$impress_labels, user=$user, extra=$extra)"
    }

    override fun describeContents(): Int {
        return 0
    }

    // Only a marker value is parcelled; the fields themselves are not written.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<PPPEndData> {
        override fun createFromParcel(parcel: Parcel): PPPEndData {
            // Reads the marker back; the nested user is not restored either.
            parcel.readInt()
            return PPPEndData()
        }

        override fun newArray(size: Int): Array<PPPEndData?> {
            return arrayOfNulls(size)
        }
    }
}
