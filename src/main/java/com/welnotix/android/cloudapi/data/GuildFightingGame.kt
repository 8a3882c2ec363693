/*
 * Serializable settings for a guild fighting game: the game_boss_svgas list, begin and end time
 * strings, and early-start seconds.
 */
package com.welnotix.android.cloudapi.data

import java.io.Serializable

class GuildFightingGame : Serializable {
    var game_boss_svgas: List<String>? = null
    var game_begin_time: String? = null
    var game_end_time: String? = null

    //游戏提前几秒开始
    var game_advance_seconds: Long = 0L
}
