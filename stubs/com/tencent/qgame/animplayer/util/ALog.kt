/* Stand-in for VAP's log switch: the player's log lines go to the set sink. */
package com.tencent.qgame.animplayer.util

object ALog {
    var isDebug: Boolean = false
    var log: IALog? = null

    fun i(tag: String, msg: String) {
        log?.i(tag, msg)
    }

    fun d(tag: String, msg: String) {
        if (isDebug) log?.d(tag, msg)
    }

    fun e(tag: String, msg: String) {
        log?.e(tag, msg)
    }
}
