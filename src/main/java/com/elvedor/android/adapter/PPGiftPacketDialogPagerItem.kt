package com.elvedor.android.adapter

import com.welnotix.android.cloudapi.result.PPGiftItem

/**
 * 礼物弹窗的一页数据（按分类 + 页号 切分）。
 *
 * @param categoryId 分类 ID
 * @param categoryPagePosition 该分类下的子页号
 * @param categoryPageSize 该分类下子页总数
 * @param list 该页渲染的礼物列表
 */
data class PPGiftPacketDialogPagerItem(
    val categoryId: Int,
    val categoryPagePosition: Int,
    val categoryPageSize: Int,
    val list: List<PPGiftItem>
)
