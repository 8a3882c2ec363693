/*
 * Plain data holder for a happy game user. It carries the id, nickname, picture, coin and game
 * finances, kursaal win and play counts, integral and level progress, and the auto-exchange and
 * automatic-session flags. It also holds the login gift state and the session and times
 * rising_pourings settings.
 */
package com.welnotix.android.cloudapi.data

class HappyGameUserInfo {

    var id: Long? = null
    var finance: CoinData? = null
    var nickname: String? = null
    var pic: String? = null
    var game_finance: GameFinance? = null

    /**
     * These counters are non-null Ints, so a value absent from the response still reads as zero.
     */
    var kursaal_win_count = 0
    var kursaal_count = 0

    var integral: Int = 0
    var happy_bean_auto_exchange: Boolean = false
    var session_automatic: Boolean = false
    var matic_session: String? = null

    var level: String? = null  // 当前等级
    var next_level_need_integral = 0 //下一等级需要的积分
    var show_automatic_session: String? = null // 自动获取分钟显示前端提示
    var automatic_session_rising_pouring: String? = null // 自动获取分钟获得rising_pourings的数量
    var first_get_login_gift: Boolean = false //是否首次领取登录返回的欢乐豆
    var show_login_gift: Boolean = false // 是否弹出登录返回欢乐豆窗口
    var get_login_gift_value: Int = 0 // 可领取的登录返回欢乐豆数量

    var sessionRisingPourings: SessionRisingPourings? = null
    var risingPouringsTimes: RisingPouringsTimes? = null
}
