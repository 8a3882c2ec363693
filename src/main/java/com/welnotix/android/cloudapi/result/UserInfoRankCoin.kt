/*
 * Coin and bean figures: counts as strings, totals as Long values.
 */
package com.welnotix.android.cloudapi.result

data class UserInfoRankCoin(var coin_count: String,
                            var coin_spend_total: Long,
                            var bean_count: String,
                            var bean_count_total: Long) {

}
