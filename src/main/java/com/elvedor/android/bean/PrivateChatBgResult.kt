/*
 * Response wrapper that adds a nullable list of chat background items to BaseResult.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class PrivateChatBgResult : BaseResult() {
    var data: List<PrivateChatBgItem>? = null
}
