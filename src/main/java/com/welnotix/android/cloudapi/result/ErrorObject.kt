/*
 * Carries an error payload that Android can pass between components as a Parcelable. The secondary
 * constructor rebuilds every field from a Parcel in the same order that writeToParcel writes them,
 * and the CREATOR companion is what the platform calls to unpack an instance.
 */
package com.welnotix.android.cloudapi.result

import android.os.Parcel
import android.os.Parcelable

data class ErrorObject(var type: String?,
                       var reason: String?,
                       var explain: String?,
                       var stop_server_msg: String?,
                       var banned_end_time: Long?,
                       var can_spend_coin: Long?,
                       var rong_cloud_token: String?,
                       var safety_education: SafetyEduction?,
                       var logs: List<BanLogItem>?,
                       var title: String?,
                       var show_rule: Boolean?,
                       var limit_end_time: Long?) : Parcelable {

    /**
     * Reads fields strictly in writeToParcel's order. Nullable Long and Boolean values go through
     * readValue, so a written null comes back as null rather than zero or false.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readParcelable(SafetyEduction::class.java.classLoader),
            parcel.createTypedArrayList(BanLogItem.CREATOR),
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readValue(Long::class.java.classLoader) as? Long) {
    }

    /**
     * Any field added, removed or reordered here must change the Parcel constructor the same way,
     * or every later field is read from the wrong position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(reason)
        parcel.writeString(explain)
        parcel.writeString(stop_server_msg)
        parcel.writeValue(banned_end_time)
        parcel.writeValue(can_spend_coin)
        parcel.writeString(rong_cloud_token)
        parcel.writeParcelable(safety_education, flags)
        parcel.writeTypedList(logs)
        parcel.writeString(title)
        parcel.writeValue(show_rule)
        parcel.writeValue(limit_end_time)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel unmarshalling looks this object up by the name CREATOR. newArray returns an all-null
     * array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<ErrorObject> {
        override fun createFromParcel(parcel: Parcel): ErrorObject {
            return ErrorObject(parcel)
        }

        override fun newArray(size: Int): Array<ErrorObject?> {
            return arrayOfNulls(size)
        }
    }


}
