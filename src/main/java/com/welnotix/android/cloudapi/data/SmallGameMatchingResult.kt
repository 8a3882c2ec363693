/*
 * Wraps the match payload in the base result; data defaults to null.
 */
package com.welnotix.android.cloudapi.data

/**
 * 小游戏匹配结果
 */
class SmallGameMatchingResult : com.welnotix.android.sdk.lib.request.BaseResult() {
    var data: SmallGameMatching? = null
}
