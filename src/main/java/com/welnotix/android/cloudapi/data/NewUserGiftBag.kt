/*
 * Carries the new-user gift bag's free-use counts and lets them cross an Android Parcel. Each
 * nullable count is written as a presence flag and then its value. CREATOR reads the four fields
 * back in the same order that writeToParcel writes them.
 */
package com.welnotix.android.cloudapi.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 新手礼包数据
 */
data class NewUserGiftBag(
    /**
     * IM免费次数
     */
    @SerializedName("FREE_IM_TIMES")
    var freeImTimes: Int?,
    /**
     * Pick免费次数
     */
    @SerializedName("FREE_PICK_TIMES")
    var freePickTimes: Int?,
    /**
     * 搭讪免费次数
     */
    @SerializedName("FRESS_CHAT_UP_TIMES")
    var freeChatUpTimes: Int?,
    /**
     * 缘分速配免费次数
     */
    @SerializedName("FATE_SPEED_MATCH_TIMES")
    var fateSpeedMatchTimes: Int?
) : Parcelable {
    companion object {
        /**
         * Makes CREATOR a static field, because Android's Parcelable support looks it up by that
         * name.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<NewUserGiftBag> {
            override fun createFromParcel(parcel: Parcel): NewUserGiftBag {
                // Kotlin evaluates these arguments left to right, so the reads follow the order of
                // the writes. A flag of 0 gives null; any other flag means the next int is the
                // value.
                return NewUserGiftBag(
                    (if (parcel.readInt() == 0) null else parcel.readInt()),
                    (if (parcel.readInt() == 0) null else parcel.readInt()),
                    (if (parcel.readInt() == 0) null else parcel.readInt()),
                    (if (parcel.readInt() == 0) null else parcel.readInt())
                )
            }

            override fun newArray(size: Int): Array<NewUserGiftBag?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // For example, freeImTimes = 3 writes 1 and then 3, while null writes only 0. If the field
        // order changes here, createFromParcel must change to match.
        freeImTimes?.let { out.writeInt(1);out.writeInt(it) } ?: out.writeInt(0)
        freePickTimes?.let { out.writeInt(1);out.writeInt(it) } ?: out.writeInt(0)
        freeChatUpTimes?.let { out.writeInt(1);out.writeInt(it) } ?: out.writeInt(0)
        fateSpeedMatchTimes?.let { out.writeInt(1);out.writeInt(it) } ?: out.writeInt(0)
    }
}
