/*
 * Holds a user's profile as nullable mutable properties on top of BaseResult and lets instances
 * travel through an Android Parcel. writeToParcel writes a single int and createFromParcel reads
 * exactly one int back before building a new object, so the two must change together to keep the
 * parcel position in step.
 */
package com.welnotix.android.cloudapi.data

import android.os.Parcel
import android.os.Parcelable

import com.welnotix.android.sdk.lib.request.BaseResult

class PPLiveUser : BaseResult(), Parcelable {
    /**
     * A new instance reports 0, not null, for age and sex, while the other optional fields start
     * null.
     */
    var age: Int? = 0
    var city: String? = null
    var follow: Boolean? = null
    var level: Int? = null
    var mm_no: String? = null
    var nickname: String? = null
    var pic: String? = null
    var room_id: Long? = null
    var sex: Int? = 0
    var user_id: Long? = null
    var user_type: String? = null
    var no_bility: String? = null
    var vip:Boolean = false

    override fun toString(): String {
        return "PPLiveUser(age=$age, city=$city, follow=$follow, level=$level, mm_no=$mm_no, nickname=$nickname, pic=$pic, room_id=$room_id, sex=$sex, user_id=$user_id, user_type=$user_type), no_bility=$no_bility)"
    }

    override fun describeContents(): Int {
        return 0
    }

    // Only a marker value is parcelled; the fields themselves are not written.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<PPLiveUser> {
        override fun createFromParcel(parcel: Parcel): PPLiveUser {
            // Consumes the marker int, then returns an instance holding only default values.
            parcel.readInt()
            return PPLiveUser()
        }

        override fun newArray(size: Int): Array<PPLiveUser?> {
            return arrayOfNulls(size)
        }
    }
}
