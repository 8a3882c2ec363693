/*
 * Result wrapper whose recommend list starts empty instead of null.
 */
package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * 推荐房间列表数据
 */
class RecommendRoom : BaseResult() {
    var recommend: ArrayList<RoomListResult.Data> = arrayListOf()
}
