/*
 * Holds the roll-entry status: ticket count, price, share bonus and share limit flag, all
 * nullable.
 */
package com.welnotix.android.cloudapi.data

class CheckIntoRoll {
    var into_roll_count: Int? = null // 入场券数量
    var into_roll_price: Int? = null // 抽奖价格
    var share_get_into_roll_count: Int? = null // 分享增加抽奖次数
    var share_get_into_roll_limit: Boolean? = null // 分享获取抽奖机会是否达上限
}
