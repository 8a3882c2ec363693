/*
 * Result wrapper whose data gives a limit-time gift's state and end times. Each of these fields
 * defaults to 0 rather than null.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * 限时礼包状态
 */
class PPLimitTimeGiftStatusResult : BaseResult() {

    var data: PPLimitTimeGiftStatus? = null

    class PPLimitTimeGiftStatus {

        var state: Int = 0

        var end_time: Long = 0

        var end_time_diff: Long = 0

    }
}
