/*
 * Carries price settings: the IM, pick and audio prices with their allowed minimum and maximum,
 * whether the price may be updated today, and yesterday's score and success time. Every field is
 * nullable and starts unset. Parceling follows the same single-int scheme as the other price
 * types.
 */
package com.welnotix.android.cloudapi.data

import android.os.Parcel
import android.os.Parcelable

class PPPriceData() : Parcelable {
    /**
     * IM价格
     */
    var im_price: Int? = null
    /**
     * 最高价格
     */
    var max_price: Int? = null
    /**
     * 最低价格
     */
    var min_price: Int? = null
    /**
     * pick价格
     */
    var pick_price: Int? = null
    /**
     * 音频聊
     */
    var audio_price: Int? = null
    /**
     * 今天能否更新价格
     */
    var today_can_update: Boolean? = null
    /**
     * 昨日成交率
     */
    var yesterday_score: String? = null
    /**
     * 昨日成交时长
     */
    var yesterday_success_time: Int? = null
    var set_cupid: Boolean? = null

    // Only a marker int is written; the properties are not carried through the parcel.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PPPriceData> {
        override fun createFromParcel(parcel: Parcel): PPPriceData {
            // Reads the lone marker int to match writeToParcel and discards it, then returns an
            // instance with every field null.
            parcel.readInt()
            return PPPriceData()
        }

        override fun newArray(size: Int): Array<PPPriceData?> {
            return arrayOfNulls(size)
        }
    }
}
