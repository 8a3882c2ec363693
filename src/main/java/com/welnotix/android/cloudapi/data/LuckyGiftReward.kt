/*
 * Data class pairing a user id and a gift id with their list of Reward entries.
 */
package com.welnotix.android.cloudapi.data

data class LuckyGiftReward(

    var uid: Long,
    var giftId: Long,
    var reward: List<Reward>
)
