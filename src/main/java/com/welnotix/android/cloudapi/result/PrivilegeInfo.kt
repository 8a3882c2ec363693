/*
 * Holds one privilege entry parsed from JSON, with Gson mapping the two icon URL fields from the
 * active_icon_url and icon_url keys, and passes it between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order.
 */
package com.welnotix.android.cloudapi.result

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 用户所享受到的特权结构
 */
data class PrivilegeInfo(
    var level: Long,
    var name: String,
    var desc: String,
    var grade: String,
    var group: String,
    @SerializedName("active_icon_url") var mActiveIconUrl: String,
    @SerializedName("icon_url") var mIconUrl: String,
    /** 特权是否锁定 */
    var locked: Boolean = false
) : Parcelable {

    /**
     * Writes the fields in constructor order and stores locked as the Int 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(level)
        parcel.writeString(name)
        parcel.writeString(desc)
        parcel.writeString(grade)
        parcel.writeString(group)
        parcel.writeString(mActiveIconUrl)
        parcel.writeString(mIconUrl)
        parcel.writeInt(if (locked) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrivilegeInfo> = object : Parcelable.Creator<PrivilegeInfo> {
            // Reads the fields back in write order and asserts that every string is non-null, so a
            // parcel holding a null string throws; any nonzero Int means locked.
            override fun createFromParcel(parcel: Parcel) = PrivilegeInfo(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
            override fun newArray(size: Int) = arrayOfNulls<PrivilegeInfo>(size)
        }
    }
}
