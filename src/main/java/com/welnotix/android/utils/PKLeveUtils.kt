/*
 * Maps a PK level number to a display name and an icon drawable, using two parallel arrays indexed
 * by level. getLevelInfo builds a fresh LevelInfo for each call and clamps the level into the
 * arrays' range, while keeping the level number as it was given. getLevelNames exposes the name
 * array itself to Java callers as a static method.
 */
package com.welnotix.android.utils

import com.valmenix.yuanquan.R

object PKLeveUtils {
    private val levelNames: Array<String> = arrayOf(
        "不屈青铜Ⅲ",
        "不屈青铜Ⅱ",
        "不屈青铜Ⅰ",
        "英勇白银Ⅲ",
        "英勇白银Ⅱ",
        "英勇白银Ⅰ",
        "闪耀黄金Ⅲ",
        "闪耀黄金Ⅱ",
        "闪耀黄金Ⅰ",
        "永恒铂金Ⅲ",
        "永恒铂金Ⅱ",
        "永恒铂金Ⅰ")

    /**
     * Each icon must sit at the same index as its name in levelNames, and both arrays must keep
     * the same length, because getLevelInfo reads both with one index.
     */
    private val levelIcons: Array<Int> = arrayOf(
        R.drawable.icon_pk_level_0,
        R.drawable.icon_pk_level_1,
        R.drawable.icon_pk_level_2,
        R.drawable.icon_pk_level_3,
        R.drawable.icon_pk_level_4,
        R.drawable.icon_pk_level_5,
        R.drawable.icon_pk_level_6,
        R.drawable.icon_pk_level_7,
        R.drawable.icon_pk_level_8,
        R.drawable.icon_pk_level_9,
        R.drawable.icon_pk_level_10,
        R.drawable.icon_pk_level_11)

    @JvmStatic
    fun getLevelNames(): Array<String> = levelNames

    /**
     * With 12 entries, level 5 reads index 5, level 15 reads index 11 and level -3 reads index 0;
     * the returned level field still holds 15 or -3.
     */
    fun getLevelInfo(level: Int): LevelInfo {
        val levelInfo = LevelInfo()
        levelInfo.level = level
        // Levels above the highest known one use the top level's name and icon
        if (level >= levelNames.size) {
            levelInfo.levelName = levelNames[levelNames.size - 1]
            levelInfo.iconRes = levelIcons[levelIcons.size - 1]
        }
        // The else-if is false for levels at or above the size, so it cannot overwrite what the
        // block above set; negative levels take entry 0.
        if (level < 0) {
            levelInfo.levelName = levelNames[0]
            levelInfo.iconRes = levelIcons[0]
        } else if (level < levelNames.size) {
            levelInfo.levelName = levelNames[level]
            levelInfo.iconRes = levelIcons[level]
        }
        return levelInfo
    }

    class LevelInfo {
        var level: Int = 0
        /**
         * These defaults read the enclosing object's private arrays, so a LevelInfo created
         * directly starts at the first level's name and icon.
         */
        var levelName: String = levelNames[0]
        var iconRes: Int = levelIcons[0]
    }
}
