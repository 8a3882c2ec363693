/*
 * Wraps the marquee item list for the festival small-game event.
 */
package com.welnotix.android.cloudapi.data

/**
 * 小游戏节日活动 - 跑马灯
 */
class SmallGameFestivalMqrqueeResult : com.welnotix.android.sdk.lib.request.BaseResult() {
    var data: List<GameFestivalMarqueeItem>? = null
}
