/*
 * Savings jar state for a user: balance, level, coin speeds, countdown and draw permissions.
 * Non-null fields carry defaults (zero, false, sex 1), while nullable ones stay null when missing,
 * so readers must null-check them.
 */
package com.welnotix.android.cloudapi.data

class SavingsJarConfig {
    var state: Int =0
    var draw_state: Int =0
    // 用户性别
    var user_sex: Int = 1
    // 当前存钱罐大小
    var balance: Double = 0.0
    // 当前存钱罐满值进度，
    var full_balance: Double? = null
    // 当前存钱罐等级
    var now_level: Int = 0
    var now_draw_time: Int = 0
    // 当前存钱罐 赚钱豆速度
    var now_get_coin_speed: Double? = null
    // 下一级存钱罐 赚钱豆速度
    var next_level_get_coin_speed: Double? = null
    // 倒计时结束时间
    var end_time: Long? = null
    //倒计时剩余秒数
    var end_time_diff: Long? = null
    // 当前存钱罐可否升级
    var can_up_level: Boolean = false
    // 当前存钱罐是否最高级
    var this_level_is_top: Boolean = false
    // 主播是否可以点击首次提取金币
    var first_draw: Boolean = false
    // 主播存钱罐是否可以提取
    var can_draw: Boolean = false
    // 每次可提取金币的用户名
    var target_name: String? = null

    // 消耗一个赚钱豆能获得的金币的多少
    var now_get_bean_ratio: Double? = null
    /**
     * Bean ratio at the next level, paired with now_get_bean_ratio above.
     */
    var next_level_get_bean_ratio: Double? = null
    // 金币可提取上限
    var now_draw_bean_limit: Int? = null
    // 小黑屋开关
    var open_hovel: Boolean = false
}
