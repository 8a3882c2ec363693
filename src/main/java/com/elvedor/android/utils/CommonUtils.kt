/*
 * Maps a user's nobility level string and a family level number to badge drawable resource ids,
 * and tells whether a nobility level counts as high.
 */
package com.elvedor.android.utils

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.modules.usersystem.NobilityLevel

/**
 *
 * @description 通用Utils
 */
object CommonUtils {

    fun getNobilityIconRes(userLevel: String?): Int {
        // A null or unrecognised level falls back to the level 1 icon.
        return when (userLevel) {
            NobilityLevel.LEVEL_1.level -> R.drawable.pp_icon_nobility1
            NobilityLevel.LEVEL_2.level -> R.drawable.pp_icon_nobility2
            NobilityLevel.LEVEL_3.level -> R.drawable.pp_icon_nobility3
            else -> R.drawable.pp_icon_nobility1
        }
    }

    fun isHighNobility(userLevel: String?): Boolean {
        if (userLevel.isNullOrEmpty()) return false
        // Only LEVEL_2 and LEVEL_3 count as high; LEVEL_1, null and empty return false.
        return userLevel == NobilityLevel.LEVEL_2.level || userLevel == NobilityLevel.LEVEL_3.level
    }

    fun getFamilyLevelIconRes(familyLevel: Int): Int {
        // Bands of five levels: 1–5 blue, 6–10 violet, 11–15 red, 16–20 yellow. For example 10
        // gives violet, while 0, negatives and 21 or above give black.
        return when (familyLevel) {
            in 1 until 6 -> R.drawable.pp_icon_family_level_blue
            in 6 until 11 -> R.drawable.pp_icon_family_level_violet
            in 11 until 16 -> R.drawable.pp_icon_family_level_red
            in 16 until 21 -> R.drawable.pp_icon_family_level_yellow
            else -> R.drawable.pp_icon_family_level_black
        }
    }

}
