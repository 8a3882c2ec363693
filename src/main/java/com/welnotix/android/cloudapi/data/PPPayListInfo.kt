/*
 * Holds one purchasable entry of a pay list: price, coin amounts (standard plus bonus), purchase
 * limit, two descriptions, two tags, sort order and a selection flag. All fields are mutable, with
 * null, zero or false defaults. For Parcelable, writeToParcel and CREATOR agree on exactly one
 * int, so an instance read back from a Parcel is always a new default object.
 */
package com.welnotix.android.cloudapi.data

import android.os.Parcel
import android.os.Parcelable

class PPPayListInfo() : Parcelable {

    /**
     * 价格
     */
    var money: Float? = null
    /**
     * 限购次数
     */
    var limit_times: Int? = null
    /**
     * 金币
     */
    var coin: Int? = null
    /**
     * 描述1
     */
    var desc1: String? = null
    /**
     * 描述2
     */
    var desc2: String? = null
    /**
     * 标签1
     */
    var tag1: String? = null
    /**
     * 标签2
     */
    var tag2: String? = null
    /**
     * 排序
     */
    var sort: Int? = 0
    /**
     * 是否选中
     */
    var select: Boolean = false
    /**
     * ID
     */
    var id: String? = null
    /**
     * 标题
     */
    var title: String? = null
    /**
     * 标准金币
     */
    var standard_coin: Int = 0
    /**
     * 额外赠送的金币
     */
    var add_coin: Int = 0

    // Only a marker int is written; the properties are not carried through the parcel.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PPPayListInfo> {
        override fun createFromParcel(parcel: Parcel): PPPayListInfo {
            // Consumes the one int that writeToParcel wrote, which keeps the parcel position in
            // step with the writer; the value read is ignored.
            parcel.readInt()
            return PPPayListInfo()
        }

        override fun newArray(size: Int): Array<PPPayListInfo?> {
            return arrayOfNulls(size)
        }
    }
}
