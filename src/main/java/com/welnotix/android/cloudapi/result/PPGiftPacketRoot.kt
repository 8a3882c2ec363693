package com.welnotix.android.cloudapi.result

/**
 * 礼物包裹结果集
 */
data class PPGiftPacketRoot(var gifts: List<PPGiftPacketItem>?)
