package com.welnotix.android.cloudapi.result

/**
 * 房间公告
 */
data class StageRoomNotice(
    // 简介
    var desc: String,
    var timestamp: Long,
    // 公告主题
    var title: String
)
