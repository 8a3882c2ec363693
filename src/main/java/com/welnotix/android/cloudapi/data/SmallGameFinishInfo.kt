/*
 * End-of-game result; the JSON key finish_tasks is read into win_finish_tasks through
 * SerializedName.
 */
package com.welnotix.android.cloudapi.data

import com.google.gson.annotations.SerializedName

/**
 * 小游戏结束信息
 */
class SmallGameFinishInfo {
    var win: Boolean = false
    var change_integral: Int = 0
    var winUpRank: Int? = null
    @SerializedName("finish_tasks")
    var win_finish_tasks: List<WinFinishTask>? = null
}
