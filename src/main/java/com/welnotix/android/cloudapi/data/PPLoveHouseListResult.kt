/*
 * BaseResult response listing love-house entries, each with target identity, love value, sign-in
 * state, and draw settings; data starts null, not empty.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class PPLoveHouseListResult : BaseResult() {
    var data: ArrayList<PPLoveHouseListModel>? = null

    class PPLoveHouseListModel {
        var target_id: Int = 0
        var target_name: String = ""
        var target_pic: String? = null
        var love_value: Int = 0
        var sign_in_day: Int = 0
        var to_day_sign_in = false
        var no_bility: String? = null
        var avatar_frame: String? = null
        var open_sign_in = false
        var can_draw = false
        /**
         * balance is a Double starting at 0.0, whereas the speed and ratio below stay null until
         * assigned.
         */
        var balance = 0.00//余额
        var get_coin_speed: Double? = null//领取速度
        var get_bean_ratio: Double? = null//领取比例
        var vip:Boolean = false
    }
}
