/*
 * Response type whose nullable data carries a CsRedPacketData flag.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class CsRedPacketResult : BaseResult() {
    var data: CsRedPacketData? = null
}
