/*
 * Users applying for a seat in a group voice chat room, each with the seat asked for and the
 * profile bits the manager list shows.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class GroupVoiceChatApplySeatListResult : BaseResult() {
    var data: List<Item>? = null

    class Item {
        var user_id: String? = null
        var seat: Int = 0
        var type: String? = null
        var nickname: String? = null
        var pic: String? = null
        var avatar_frame: String? = null
        var no_bility: String? = null
        var family_role: String? = null
        var age: Int = 0
        var sex: Int = 0
        var level: Int = 0
        var isVip: Boolean = false
    }
}
