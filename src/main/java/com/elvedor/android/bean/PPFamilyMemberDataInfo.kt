/*
 * Wraps a PPFamilyMemberListInfo response payload and makes it Parcelable. A parcel round trip
 * yields a new instance without the payload.
 */
package com.elvedor.android.bean

import android.os.Parcel
import android.os.Parcelable
import com.welnotix.android.sdk.lib.request.BaseResult

/**家族成员*/
class PPFamilyMemberDataInfo() : BaseResult(), Parcelable {
    var data: PPFamilyMemberListInfo? = null

    // Only a marker value is written; the fields are not carried through the parcel
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PPFamilyMemberDataInfo> {
        override fun createFromParcel(parcel: Parcel): PPFamilyMemberDataInfo {
            // Reads back the single marker int so the parcel position stays aligned, then returns
            // a fresh instance whose data is null.
            parcel.readInt()
            return PPFamilyMemberDataInfo()
        }

        override fun newArray(size: Int): Array<PPFamilyMemberDataInfo?> {
            return arrayOfNulls(size)
        }
    }
}
