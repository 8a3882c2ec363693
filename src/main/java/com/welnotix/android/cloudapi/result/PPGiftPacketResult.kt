/*
 * Wraps the gift packet payload in the shared BaseResult response type.
 */
package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * 礼物包裹结果集
 */
class PPGiftPacketResult : BaseResult(){
    var data: PPGiftPacketRoot? = null            // 礼物包裹 结果集
}
