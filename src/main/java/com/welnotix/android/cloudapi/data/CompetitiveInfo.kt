/*
 * Snapshot of a player's current competitive round with timing, score and rank; only
 * competitive_start_time is non-nullable.
 */
package com.welnotix.android.cloudapi.data

class CompetitiveInfo {
    var id: String? = null
    var name: String? = null
    var round: Int? = null //赛季轮次
    var competitive_start_time: Long = 0
    /**
     * Nullable but starts at 0, unlike timestamp, which starts as null.
     */
    var competitive_end_time: Long? = 0L
    var timestamp: Long? = null
    var integral: Int? = null
    var rank: Int? = null
    var up_rank_need: Int? = null
}
