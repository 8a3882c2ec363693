/*
 * Holds a player's end-of-round result: final score, vs score, rank, points needed to move up, and
 * revive allowance, cost and limits. The constructor takes every value by position and copies each
 * into a mutable property of the same name. Only integral and integral_balance can be null; the
 * six Int values must always be given.
 */
package com.welnotix.android.cloudapi.data

class CompetitiveFinishBO (
    integral: Int?,
    integral_balance: Int?,
    rank: Int,
    up_rank_need: Int,
    allow_revive_count: Int,
    revive_happy_bean: Int,
    revive_get_integral: Int,
    max_revive_count: Int
) {
    var integral: Int? = integral //最终积分
    var integral_balance: Int? = integral_balance //vs积分
    var rank: Int = rank // 排名
    var up_rank_need: Int = up_rank_need //上升排名需要积分
    var allow_revive_count: Int = allow_revive_count //可复活次数
    var revive_happy_bean: Int = revive_happy_bean //复活消耗欢乐豆
    var revive_get_integral: Int = revive_get_integral //复活最低积分
    var max_revive_count: Int = max_revive_count //重新开始需要复活次数
}
