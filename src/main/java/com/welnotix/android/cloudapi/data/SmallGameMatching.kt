/*
 * Holds the version string returned for a small-game match.
 */
package com.welnotix.android.cloudapi.data

/**
 * 小游戏匹配
 */
class SmallGameMatching {
    var version: String? = null
}
