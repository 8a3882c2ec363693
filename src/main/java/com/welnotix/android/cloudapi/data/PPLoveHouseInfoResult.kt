/*
 * BaseResult response whose data holds one PPLoveHouseInfo of flags, state code, sign-in counts
 * and image strings; data starts null.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class PPLoveHouseInfoResult : BaseResult() {
    var data: PPLoveHouseInfo? = null


    class PPLoveHouseInfo {
        var show = false
        var state = 0
        var sign_in_day = 0
        var to_day_img: String? = null
        var award_img: String? = null
        var award_day: String? = null
        var last_award_day = 0
    }
}
