/*
 * Reward entry linking user and gift ids with a multiplier and a prize amount.
 */
package com.welnotix.android.cloudapi.data

data class Reward(
    var uid: Long,
    var giftId: Long,
    var multiple: Double,
    var prize: Int,
)
