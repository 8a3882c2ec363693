/*
 * Defines one season round by id, name and number, with three paired start and end times for the
 * apply, wait and competitive phases, plus icon and image links.
 */
package com.welnotix.android.cloudapi.data

class CompetitiveConfig {
    var id: String? = null
    var name: String? = null
    var round: Int? = null //赛季轮次
    /**
     * All six phase bounds default to 0 rather than null, so an unset bound reads as zero.
     */
    var apply_start_time: Long = 0L //申请开始时间
    var apply_end_time: Long = 0L //申请结束时间
    var wait_start_time: Long = 0L //等待开始时间
    var wait_end_time: Long = 0L //等待结束时间
    var competitive_start_time: Long = 0L //竞技开始时间
    var competitive_end_time: Long = 0L //竞技结束时间
    var url: String? = null //图标链接
    var image: String? = null //巅峰图片链接
}
