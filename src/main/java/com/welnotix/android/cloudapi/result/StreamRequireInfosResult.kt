/*
 * Result whose data carries the push URL and mix-stream matching key for streaming; data stays
 * null until populated.
 */
package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

class StreamRequireInfosResult : BaseResult() {
    var data: PushInfoModel? = null
    class PushInfoModel {
        var push_key //混合流匹配码
                : String? = null
        var push_url //推流地址
                : String? = null
    }

    companion object {
        private const val serialVersionUID = 8954657762426014670L
    }
}
