/*
 * Holds one photo record as mutable fields: size, owner, audit state, encryption flag and unlock
 * price. It extends BaseResult and is Serializable.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

import java.io.Serializable

/**
 * Its own fields are all strings, boxed numbers or booleans, which Java serialization can write.
 */
class Photo() : BaseResult(), Serializable {
    var format: String? = null
    var height: Int? = null
    var timestamp: Long? = null
    var width: Int? = null
    var user_id : Long? = null
    var audit: Int? = null
    var id: String? = null
    var type: Int? = null
    var url: String? = null
    var text : String? = null   //加密图片解锁信息展示
    var encrypt: Boolean? = null  //是否是加密图片
    var buy_price: Int? = null      //已加密图片，必需解锁的金币数量 0金币已解锁  非加密图片永远为0
    var direct_unlock: Boolean = false      //是否需要直接解锁（直接发起解锁调用）
    var isMore: Boolean = false
    var surplusNumber : String? = null
}
