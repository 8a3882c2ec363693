/*
 * Holds the intimacy level, the current intimate_val, the gap to the next level and per-level
 * thresholds keyed by level number as a string. calculateLevelAndGaps moves the level up by at
 * most one step, refreshes the gap and returns whether the level rose.
 */
package com.welnotix.android.cloudapi.data

/**
 * 亲密度 数据层
 */
class IntimacyLevelInfo {

    //亲密度等级
    var level: Int = 0


    var intimate_val: Long = 0
    var next_level_need_val: Long = 0


    var permission_levels: Map<String, String>? = null
    var levels: Map<String, Long>? = null

    /**
     * 计算等级和等级差值
     */
    fun calculateLevelAndGaps(): Boolean {

        var isLevelUp = false

        // The threshold is looked up by the next level as a string. For example, level 2 with
        // intimate_val 120 and levels {"3":100,"4":250} becomes level 3; the gap is then 250 - 120
        // = 130 and the call returns true.
        var needIntimacy = levels?.get(level.plus(1).toString())
        if (needIntimacy != null && needIntimacy > 0) {
            // 最多升一级
            if (intimate_val >= needIntimacy) {
                level++
                isLevelUp = true
                val levelNum = levels?.get((level + 1).toString())
                needIntimacy = levelNum ?: 0L
            }
            next_level_need_val = if (needIntimacy > 0) needIntimacy - intimate_val else 0L
            return isLevelUp
        }


        // With no positive threshold for the next level, level and next_level_need_val are left
        // unchanged.
        return false
    }

    override fun toString(): String {
        return "IntimacyLevelInfo(level=$level, intimate_val=$intimate_val, next_level_need_val=$next_level_need_val)"
    }


}
