/*
 * Shared keys and codes for live-room dimensions. typeThreeCode and typeFourCode reuse the values
 * 1 and 2, so a code only has meaning within its own dimension.
 */
package com.welnotix.android.framework.modules.live

import com.welnotix.android.cloudapi.result.BigrRoomItemResult

/** 播放直播间维度key */
val playLiveKey = "play_live"

/** 送礼维度key */
val giftKey = "gift"

/** 连麦维度key */
val lianmaiKey = "lianmai_v3"

/** 多房滑动维度key */
val multiScrollKey = "multi_scroll"

/** 通用默认值key */
var liveCommonValue = LiveCommonData.DEFAULT_VALUE

var bigrRoomItem: BigrRoomItemResult?= null

/** 维度1 站内直播 */
val typeOneCode = 1

/** 维度2 站内pk */
val typeTwoCode = 2

/** 设置 维度3 站内连麦 */
val typeThreeCode = 1

/** 设置 维度4 站内分手房 */
val typeFourCode = 2
/** 设置 维度4 神豪抱麦房 */
val typeFiveCode = 3
/** 设置 维度5 eip pk */
val typeSixCode = 4
