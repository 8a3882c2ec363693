/*
 * Carries coin and bean balances as nullable Longs; as a BaseResult subclass it is itself the
 * response, and Serializable lets it go through java.io serialization.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult
import java.io.Serializable

data class CoinData(
    var coin_count: Long?,    //蜜豆余额
    var coin_spend_total: Long?,   //消费总额
    var bean_count: Long?,   //果冻数
    var bean_count_total: Long? //果冻数总额
) : BaseResult(), Serializable{
}
