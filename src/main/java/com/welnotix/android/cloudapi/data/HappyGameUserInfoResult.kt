/*
 * Result wrapper carrying one HappyGameUserInfo in data. It is null by default.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class HappyGameUserInfoResult : BaseResult() {
    var data: HappyGameUserInfo? = null
}
