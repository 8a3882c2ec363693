/*
 * Result wrapper whose data holds the game history items. It is null by default.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class HappyGameHistoryResult : BaseResult() {
    var data: List<GameHistoryItem>? = null
}
