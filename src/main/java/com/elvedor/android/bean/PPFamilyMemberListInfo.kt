/*
 * Holds the ArrayList of PPFamilyMemberInfo for a family and implements Parcelable in the same
 * marker-only way as its members.
 */
package com.elvedor.android.bean

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

class PPFamilyMemberListInfo() : Parcelable {
    var list: ArrayList<PPFamilyMemberInfo>? = null

    // Only a marker value is written; the fields are not carried through the parcel
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PPFamilyMemberListInfo> {
        override fun createFromParcel(parcel: Parcel): PPFamilyMemberListInfo {
            // Consumes the marker int written by writeToParcel and returns an instance whose list
            // is null.
            parcel.readInt()
            return PPFamilyMemberListInfo()
        }

        override fun newArray(size: Int): Array<PPFamilyMemberListInfo?> {
            return arrayOfNulls(size)
        }
    }
}
