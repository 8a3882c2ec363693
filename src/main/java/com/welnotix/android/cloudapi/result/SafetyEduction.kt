/*
 * Carries a safety-education answer result across Android components as a Parcelable, with every
 * field nullable; the Parcel constructor must read the fields in the order writeToParcel writes
 * them.
 */
package com.welnotix.android.cloudapi.result

import android.os.Parcel
import android.os.Parcelable

/**
 * 安全教育答题结果。
 *
 * 各字段均可为空。
 */
data class SafetyEduction(
        var can_unban: Boolean?,
        var chances: Int?,
        var answer_token: String?
) : Parcelable {
    /**
     * readValue keeps nulls, and the safe casts turn a null or mistyped value into null instead of
     * throwing.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(can_unban)
        parcel.writeValue(chances)
        parcel.writeString(answer_token)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SafetyEduction> {
        override fun createFromParcel(parcel: Parcel): SafetyEduction = SafetyEduction(parcel)

        override fun newArray(size: Int): Array<SafetyEduction?> = arrayOfNulls(size)
    }
}
