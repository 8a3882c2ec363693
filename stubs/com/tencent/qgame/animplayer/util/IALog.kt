/* Stand-in for VAP's log sink. */
package com.tencent.qgame.animplayer.util

interface IALog {
    fun i(tag: String, msg: String) {}
    fun d(tag: String, msg: String) {}
    fun e(tag: String, msg: String) {}
    fun e(tag: String, msg: String, tr: Throwable) {}
}
