package com.welnotix.android.cloudapi.data

import com.google.gson.annotations.SerializedName

/**
 * PP视频墙消息
 */
data class PPVideoWallMessage(
    @SerializedName("business_type") var business_type: String?,
    @SerializedName("type") var type: Int?,
    @SerializedName("msg_type") var msg_type: Int?,
    @SerializedName("show_sex") var show_sex: Int?,
    @SerializedName("from_id") var from_id: Int?,
    @SerializedName("from_name") var from_name: String?,
    @SerializedName("from_img") var from_img: String?,
    @SerializedName("from_no_bility") var from_no_bility: String?,
    @SerializedName("from_vip") var from_vip: Boolean?,
    @SerializedName("to_id") var to_id: Int?,
    @SerializedName("to_name") var to_name: String?,
    @SerializedName("to_img") var to_img: String?,
    @SerializedName("to_no_bility") var to_no_bility: String?,
    @SerializedName("to_vip") var to_vip: Boolean?,
    @SerializedName("gift_id") var gift_id: Int?,
    @SerializedName("gift_count") var gift_count: Int?,
    @SerializedName("gift_name") var gift_name: String?,
    @SerializedName("timestamp") var timestamp: Long?,
    @SerializedName("show_info_ids") var show_info_ids: List<Int>?,
    @SerializedName("avatar_frame") var avatar_frame: String?,

    @SerializedName("time") var time: Long?,
    @SerializedName("user_id") var user_id: Int?,
    @SerializedName("pic") var pic: String?,
    @SerializedName("nickname") var nickname: String?,
    @SerializedName("prop_name") var prop_name: String?,
    @SerializedName("no_bility") var no_bility: String?,
    @SerializedName("vip") var vip: Boolean?,
    @SerializedName("money") var money: String?,
) {
    // 自定义字段：瞬时消息标记，不参与 equals/hashCode
    var instantMessage: Boolean = false
}
