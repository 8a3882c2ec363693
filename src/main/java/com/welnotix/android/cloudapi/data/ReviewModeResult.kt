/*
 * Result wrapper extending BaseResult whose payload is a nullable ReviewModeData.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class ReviewModeResult : BaseResult() {
    var data: ReviewModeData? = null
}
