/*
 * Describes one family member with role, profile, prestige and selection state, and offers a
 * shortened nickname for display. Its Parcelable support writes only a marker int, so a rebuilt
 * copy carries default values.
 */
package com.elvedor.android.bean

import android.os.Parcel
import android.os.Parcelable

class PPFamilyMemberInfo() :  Parcelable  {
    var id: String = ""
    var nickname: String = ""
    var family_role: String = "DEFAULT"
    var pic: String = ""
    var avatar_frame:String?=null
    var sex: Int = 0
    var age: Int = 0
    var level: String? = null
    var pick_star: String? = null
    var today_prestige: String? = null//当日贡献值
    var week_prestige: String? = null//周声望
    var no_bility: String? = null
    var timestamp: Long = 0L
    var official: String? = null
    var isSelect: Boolean = false
    var vip: Boolean = false

    /**
     * Cuts names longer than 8 characters down to their first 8 plus an ellipsis. For example, a
     * 10-character name yields its first 8 characters followed by "...", while an 8-character name
     * is returned unchanged.
     */
    fun getFormatNickName(): String {
        return if (nickname.length > 8) {
            var w_nickname = nickname.substring(0, 8);
            "$w_nickname..."
        } else {
            nickname
        }
    }

    // Only a marker value is written; the fields are not carried through the parcel
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<PPFamilyMemberInfo> {
        override fun createFromParcel(parcel: Parcel): PPFamilyMemberInfo {
            parcel.readInt()
            return PPFamilyMemberInfo()
        }

        override fun newArray(size: Int): Array<PPFamilyMemberInfo?> {
            return arrayOfNulls(size)
        }
    }

}
