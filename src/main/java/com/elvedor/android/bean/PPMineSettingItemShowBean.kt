/*
 * Immutable row model for one entry of the mine screen. The tag string identifies the entry,
 * topIcon holds an Int and bottomText the label. tipsContent and showTipsPoint default to an empty
 * string and false, so callers can leave them out. Being a data class, it gets equals, hashCode
 * and copy over all five constructor properties.
 */
package com.elvedor.android.bean

/**
 * "我的"项数据
 */
data class PPMineSettingItemShowBean(val tag: String,
                                     val topIcon: Int,
                                     val bottomText: String,
                                     val tipsContent: String = "",
                                     val showTipsPoint: Boolean = false) {
    /**
     * The tag constants are plain strings, and tags are compared by string content, so each
     * constant must keep a distinct value.
     */
    companion object {
        const val TAG_MY_GUILD = "tag_my_guild"
        const val TAG_MONEY_STRATEGY = "tag_money_strategy"

        const val TAG_DAILY_TASK = "tag_daily_task"
        const val TAG_INVITE_GIFT = "tag_invite_gift"

        const val TAG_MY_NOBLE = "tag_my_noble"
        const val TAG_MY_DRESS_UP = "tag_my_dress_up"

        const val TAG_RING_TONE = "tag_ring_tone"
        const val TAG_AUTH_CENTER = "tag_auth_center"
        const val TAG_SAY_HELLO = "tag_say_hello"

        const val TAG_CUSTOM_SERVICE = "tag_custom_service"
        const val TAG_MY_WECHAT = "tag_my_wechat"
        const val TAG_MY_SETTING = "tag_my_setting"

        const val TAG_MY_ALBUM = "tag_my_album"
        const val TAG_MY_DYNAMIC = "tag_my_dynamic"
        const val TAG_MY_HOME = "tag_my_home"
        const val TAG_TODAY_DATA = "tag_today_data"
        const val TAG_WELFARE_CENTER = "tag_welfare_center"
        const val TAG_MY_BEAUTY = "tag_my_beauty"
    }
}
