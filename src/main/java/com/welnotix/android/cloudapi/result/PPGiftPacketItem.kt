package com.welnotix.android.cloudapi.result

/**
 * 礼物包裹（每个只包含多个礼物实体信息，总共包裹了其内的多个礼物信息）
 */
data class PPGiftPacketItem(
    var id: Int?,                           // 礼物包裹id
    var name: String?,                  // 礼物包裹 名称
    var timestamp: Long?,                   // 礼物包裹 timestamp
    var sort: Int?,                            // 礼物包裹 排序
    var gifts: MutableList<PPGiftItem>?)  // 礼物包裹 携带礼物
