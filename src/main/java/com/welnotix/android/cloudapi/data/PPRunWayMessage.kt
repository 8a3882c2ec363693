package com.welnotix.android.cloudapi.data

import com.google.gson.annotations.SerializedName

/**
 * 跑道消息数据类
 */
data class PPRunWayMessage(
    @SerializedName("type") var type: String?,
    @SerializedName("from") var from: PPRunWayUser?,
    @SerializedName("to") var to: PPRunWayUser?,
    @SerializedName("gift") var gift: PPRunWayGift?,
    @SerializedName("gift_count") var giftCount: Int?,
    @SerializedName("gift_name") var giftName: String?,
    @SerializedName("show_nickname") var show_nickname: List<Int>?, // 是否显示昵称
    @SerializedName("user") var user: PPRunWayUser?,
    @SerializedName("family_id") var family_id: Long?,
    @SerializedName("family_name") var family_name: String?,
    @SerializedName("price") var price: String?,
    @SerializedName("lucky_mulriple") var lucky_mulriple: Int?,
    @SerializedName("show_sex") var show_sex: Int?,
    @SerializedName("family_allow_tourist") var family_allow_tourist: Boolean?,
    @SerializedName("award_coin") var award_coin: Long?,
    @SerializedName("egg_type") var egg_type: String?,
    @SerializedName("msg_type") var msg_type: Int?,
    @SerializedName("money") var money: String?,
    @SerializedName("award_happy_bean") var award_happy_bean: String?
)
