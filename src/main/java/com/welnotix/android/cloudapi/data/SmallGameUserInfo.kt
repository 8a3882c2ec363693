/*
 * One player's game state; only status is nullable, and the other fields default to zero, empty or
 * false.
 */
package com.welnotix.android.cloudapi.data

class SmallGameUserInfo {
    var id: Long = 0L
    var nickname: String = ""
    var pic: String = ""
    var landlord: Boolean = false
    var win: Boolean = false
    var exit: Boolean = false
    var happy_bean: Long = 0L
    var bankrupt: Boolean = false
    var target_leave_game_view: Boolean = false
    var status: Int? = null
}
