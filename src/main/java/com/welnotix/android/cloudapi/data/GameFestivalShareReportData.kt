/*
 * Holds the two nullable integer codes that the KDoc describes, and both stay null until set.
 */
package com.welnotix.android.cloudapi.data

/**
 * @param add_integral 添加农场礼券 1 分享成功
 * @param add_into_roll 是否添加转盘次数 ==1为添加成功
 */
class GameFestivalShareReportData {

    var add_integral :Int? = null

    var add_into_roll :Int? = null
}
