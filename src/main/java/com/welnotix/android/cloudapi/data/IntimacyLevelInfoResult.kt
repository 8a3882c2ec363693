/*
 * Result wrapper carrying one IntimacyLevelInfo in data. It is null by default.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class IntimacyLevelInfoResult : BaseResult() {
    var data: IntimacyLevelInfo? = null
}
