/*
 * A multi-person PK (stage) room: room number, names, notice and its members, each member with
 * seat index, user and the top three of their receive ranking.
 */
package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult
import java.io.Serializable

class StageRoomInfoResult : BaseResult(), Serializable {
    var mm_no: Long = 0
    var nickname: String? = null
    var masterNickname: String? = null
    var remark: String? = null
    var members: ArrayList<MembersBean>? = null

    class MembersBean : Serializable {
        var index: Int = 0
        var uid: Long = 0
        var nickName: String? = null
        var picUrl: String? = null
        var score: Long = 0
        var rank_top3: List<ReceiveRankBean>? = null

        class ReceiveRankBean : Serializable {
            var uid: Long = 0
            var nickName: String? = null
            var picUrl: String? = null
            var score: Long = 0
        }
    }
}
