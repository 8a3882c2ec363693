/*
 * Group voice chat room state: the room (status, seat mode, viewer count) with its seat list, each
 * seat holding its status, audio status, bill and the seated user's info.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class GroupChatHomeResult : BaseResult() {
    var data: GroupChatHomeData? = null

    data class GroupChatHomeData(var room: GroupChatHome? = null)

    data class GroupChatHome(
        var id: String? = null,
        var status: String? = null,
        var up_seat_mode: String? = null,
        var number: Int = 0,
        var seat_list: MutableList<SeatItem>? = null,
        var stream_id: String? = null
    )

    data class SeatItem(
        var index: Int = 0,
        var user_id: String? = null,
        var seat_status: String? = null,
        var audio_status: String? = null,
        var admin_audio_status: String? = null,
        var stream_id: String? = null,
        var bill: Long = 0,
        var user_info: SeatUserInfo? = null
    )

    data class SeatUserInfo(
        var user_id: Int = 0,
        var pic: String? = null,
        var nickname: String? = null,
        var sex: Int = 0,
        var age: Int = 0,
        var isVip: Boolean = false,
        var level: Int = 0,
        var avatar_frame: String? = null,
        var no_bility: String? = null
    )
}
