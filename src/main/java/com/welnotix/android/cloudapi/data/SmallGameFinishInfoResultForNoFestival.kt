/*
 * Wraps SmallGameFinishInfoForNoFestival in the base result; data is null until set.
 */
package com.welnotix.android.cloudapi.data

/**
 * 小游戏结束信息
 */
class SmallGameFinishInfoResultForNoFestival : com.welnotix.android.sdk.lib.request.BaseResult() {
    var data: com.welnotix.android.cloudapi.data.SmallGameFinishInfoForNoFestival? = null
}
