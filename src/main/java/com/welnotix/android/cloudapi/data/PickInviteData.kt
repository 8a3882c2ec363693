/*
 * Describes one pick invite: its ids, the sending user, the remaining apply count, per-minute
 * income and an optional Photo as crbt. It is Serializable, so a non-null user or crbt must also
 * be serializable for writing to succeed.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

import java.io.Serializable

class PickInviteData : BaseResult(), Serializable {

    var id: String? = null
    var user: PPLiveUser? = null  //发消息用户信息
    var pick_id: String? = null
    var surplus_time: Int? = null   //剩余可申请次数
    var action: String? = null
    var text: String? = null           // cell上显示的文本
    var unit_income: Int? = null      //每分钟收入
    var crbt: Photo? = null
    var use_in_crbt: String? = null
    var pick_type: String? = null
    /**
     * This is non-null and defaults to VIDEO, so it is the one string here that callers need not
     * null-check.
     */
    var category: String = "VIDEO"
    var extra: String? = null

    override fun toString(): String {
        return "PickInviteData(id=$id, user=$user, pick_id=$pick_id, surplus_time=$surplus_time, action=$action, text=$text, unit_income=$unit_income, crbt=$crbt, use_in_crbt=$use_in_crbt, pick_type=$pick_type, category='$category', extra=$extra)"
    }
}
