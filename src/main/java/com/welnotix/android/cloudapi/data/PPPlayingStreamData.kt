package com.welnotix.android.cloudapi.data

/**
 * 流信息
 */
data class PPPlayingStreamData(
        /**
         * 直播链接
         */
        var stream_url: String?,
        /**
         * 房间ID
         */
        var room_id: Int?,
        /**
         * 主播ID
         */
        var user_id: String?,
        /**
         * 主播昵称
         */
        var nickname: String?,
        /**
         * 主播头像
         */
        var pic: String?,
        /**
         * 主播用户类型
         */
        var user_type: String?,
        /**
         * 通话状态
         */
        var call_status: String?,
        /**
         * 流ID
         */
        var stream_id: String?,
        var flv_url: String?,
        /**
         * 星星个数
         */
        var pick_star: Int?,
        /**
         * 收益
         */
        var income: Int?,
        /**
         * 是否免费
         */
        var free: Boolean?,
        var extra: String?) {
}
