/*
 * Response type whose nullable data carries a CsGetRedPacketData.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class CsGetRedPacketResult : BaseResult() {
    var data: CsGetRedPacketData? = null
}
