/*
 * Models a limit-time gift response. data holds gift bags keyed by string, each with a price,
 * awards, a product id and a state. data also holds end_time and end_time_diff.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * 限时礼包详情
 */
class PPLimitTimeGiftInfoResult : BaseResult() {

    var data: PPLimitTimeGiftModel? = null


    /**
     * 限时礼包集合
     */
    class PPLimitTimeGiftModel {

        /**
         * 限时礼包集合
         */
        var bags: MutableMap<String, PPLimitTimeGiftInfo>? = null
        /**
         *限时礼包结束时间
         */
        var end_time: Long = 0

        /**
         * 结束时间差
         */
        var end_time_diff: Long = 0
    }

    class PPLimitTimeGiftInfo {
        /**
         * price is a Double, while origin_price and discounts_ratio arrive as strings; no numeric
         * conversion happens here.
         */
        var price: Double = 0.0

        var origin_price: String? = null

        var discounts_ratio: String? = null

        var awards: MutableList<PPLimitTimeGiftAwards>? = null

        var product_id: String? = null

        var state: Int = 0
    }

    class PPLimitTimeGiftAwards {

        var desc: String? = null

        var icon: String? = null
    }
}
