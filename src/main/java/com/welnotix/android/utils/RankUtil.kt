/*
 * Top-level helpers that turn a rank position or an ExpenseType into the colors, drawables and
 * text used by ranking lists. JvmName keeps fixed names for Java callers. getRankHintFor gives the
 * hint for a list as a whole. getRankNotice picks a footer text from the list type and a starting
 * rank, and returns an empty string when no rule matches. Colors come from Color.parseColor on
 * fixed ARGB strings.
 */
package com.welnotix.android.utils

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.config.ExpenseType

@JvmName("getRankColor")
fun getRankColor(rank: Int): Int {
    // Ranks 1 to 3 each get their own color; every other value, including 0 and negatives, gets
    // the last one.
    return when (rank) {
        3 -> {
            Color.parseColor("#ffd57d6e")
        }
        2 -> {
            Color.parseColor("#ff9286c4")
        }
        1 -> {
            Color.parseColor("#ffd49a47")
        }
        else -> {
            Color.parseColor("#ff999999")
        }
    }
}

@JvmName("getRankBackground")
fun getRankBackground(type: ExpenseType): Int {
    // Weekly and society types each share a background; every other type falls back to the monthly
    // drawable.
    return when (type) {
        ExpenseType.WEEK, ExpenseType.HISTORY_LASTWEEK -> {
            R.drawable.champion_week_bg
        }
        ExpenseType.SOCIETY_LAST, ExpenseType.SOCIETY_CURRENT -> {
            R.drawable.sociaty_champion_week_bg
        }
        else -> {
            R.drawable.champion_month_bg
        }
    }
}

@JvmName("getRankBackgroundColor")
fun getRankBackgroundColor(type: ExpenseType): Int {
    return when (type) {
        ExpenseType.WEEK, ExpenseType.HISTORY_LASTWEEK -> {
            Color.parseColor("#ff830040")
        }
        ExpenseType.SOCIETY_LAST, ExpenseType.SOCIETY_CURRENT -> {
            Color.parseColor("#ff07090d")
        }
        else -> {
            Color.parseColor("#ff5b2163")
        }
    }
}

@JvmName("colorText")
fun colorText(message: String, color: String): SpannableStringBuilder {
    val spannable = SpannableStringBuilder(message)
    spannable.setSpan(
        ForegroundColorSpan(Color.parseColor(color)),
        0,
        spannable.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return spannable
}

val seatContestHint = "位置稀缺，速来抢占"
val seatHelpHint = "位置稀缺，助TA上榜"
val emptyRankHint = "空空如也"

@JvmName("getRankHintFor")
fun getRankHintFor(type: ExpenseType): String {
    // This when has no else and is used as a value, so every ExpenseType constant needs a branch
    // here; adding a new constant stops this from compiling until it gets one.
    return when (type) {
        ExpenseType.WEEK -> {
            emptyRankHint
        }
        ExpenseType.HISTORY_LASTWEEK -> {
            emptyRankHint
        }
        ExpenseType.SOCIETY_LAST -> {
            emptyRankHint
        }
        ExpenseType.SOCIETY_CURRENT -> {
            seatContestHint
        }
        ExpenseType.LIVE -> {
            seatContestHint
        }
        ExpenseType.MONTH -> {
            emptyRankHint
        }
        ExpenseType.HISTORY_LASTMONTH -> {
            emptyRankHint
        }
        ExpenseType.TOTAL -> {
            seatContestHint
        }
        ExpenseType.LIVEAUDIENCE_RANK -> {
            emptyRankHint
        }
        ExpenseType.GUARDIAN_FOUR -> {
            emptyRankHint
        }
        ExpenseType.GUARDIAN_JYW -> {
            seatContestHint
        }
        ExpenseType.LOVE_RANK -> {
            seatContestHint
        }
        ExpenseType.MANAGE_RANK -> {
            emptyRankHint
        }
        ExpenseType.HOUR_RANK -> {
            seatHelpHint
        }
        ExpenseType.ALLROOM_RANK -> {
            seatHelpHint
        }
    }
}

val top5Notice = "榜单只展示 TOP5 主播"
val top10Notice = "榜单只展示 TOP10 用户"
val top20Notice = "榜单只展示 TOP20 用户"
val lastRankNotice = "我到底啦"

@JvmName("getRankNotice")
fun getRankNotice(type: ExpenseType, startRank: Int): String {
    when (type) {
        ExpenseType.WEEK, ExpenseType.HISTORY_LASTWEEK, ExpenseType.SOCIETY_LAST, ExpenseType.MONTH, ExpenseType.HISTORY_LASTMONTH -> {
            if (startRank in 1..10) {
                return top10Notice
            }
        }

        ExpenseType.SOCIETY_CURRENT, ExpenseType.LIVE, ExpenseType.TOTAL -> {
            if (startRank in 1..9) {
                return seatContestHint
            }
            if (startRank >= 10) {
                return top10Notice
            }
        }

        // Below rank 8, these two types get an empty string.
        ExpenseType.LIVEAUDIENCE_RANK, ExpenseType.MANAGE_RANK -> {
            if (startRank >= 8) {
                return lastRankNotice
            }
        }

        ExpenseType.GUARDIAN_FOUR -> {
            if (startRank in 1..4) {
                return "榜单只展示上个月 TOP4 锦衣卫"
            }
        }

        ExpenseType.GUARDIAN_JYW -> {
            if (startRank >= 5) {
                return lastRankNotice
            }
        }

        ExpenseType.LOVE_RANK -> {
            if (startRank in 1..19) {
                return seatContestHint
            }

            if (startRank >= 20) {
                return top20Notice
            }
        }

        ExpenseType.HOUR_RANK, ExpenseType.ALLROOM_RANK -> {
            if (startRank in 1..4) {
                return seatHelpHint
            }

            if (startRank >= 5) {
                return top5Notice
            }
        }
    }
    return ""
}

@JvmName("getCrownIcon")
fun getCrownIcon(rank: Int): Int {
    return when (rank) {
        1 -> {
            R.drawable.icon_crown_top1
        }
        2 -> {
            R.drawable.icon_crown_top2
        }
        3 -> {
            R.drawable.icon_crown_top3
        }
        else -> {
            com.faceunity.R.drawable.transparent
        }
    }
}
