/*
 * Holds one user's record as a data class; all seventeen properties are nullable but have no
 * defaults, so every constructor argument must be passed.
 */
package com.welnotix.android.cloudapi.data

data class SpeedUser(
    var _id: Int?,
    var city: String?,
    var evaluate_total: Int?,
    var im_price: Int?,
    var labels: List<String>?,
    var nickname: String?,
    var online_status: Int?,
    var pick_cost: Int?,
    var pick_price: Int?,
    var pick_times: Int?,
    var province: String?,
    var rank: Int?,
    var timestamp: Int?,
    var update_price_time: Int?,
    var yesterday_score: String?,
    var pic: String?,
    var user_id: Long?
)
