/*
 * Serializable result that carries bind_share_code directly instead of under a data field.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult
import java.io.Serializable

class InviteCodeInfoResult : BaseResult(), Serializable {
    var bind_share_code: String? = null
}
