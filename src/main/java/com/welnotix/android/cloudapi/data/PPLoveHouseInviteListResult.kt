/*
 * BaseResult response whose data is a list of invited users with id, nickname, picture, sex, age,
 * level and vip flag; the list starts null rather than empty.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class PPLoveHouseInviteListResult : BaseResult() {
    var data: ArrayList<PPLoveHouseInviteInfo>? = null

    class PPLoveHouseInviteInfo {
        var user_id: String? = null
        var nickname: String? = null
        var pic: String? = null
        var sex: Int = 0
        var age: Int = 0
        var level: String? = null
        var no_bility: String? = null
        var avatar_frame: String? = null
        var vip: Boolean = false
    }
}
