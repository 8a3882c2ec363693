/*
 * Handles the result of a love house gift request. Success does nothing. A max-gift error posts
 * the spendable coin amount on the LiveEventBus channel named after that error code. Any other
 * failure shows the server message.
 */
package com.elvedor.android.im

import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback

/**
 * 爱情小屋礼物赠送回调类
 * 用于处理赠送爱情小屋礼物的结果回调
 */
internal class SendLoveHouseGiftCallback : RequestCallback<BaseResult?> {
    override fun onRequestSuccess(result: BaseResult?) {
        // 爱情小屋礼物赠送成功，不需要特殊处理
    }

    override fun onRequestFailure(result: BaseResult?) {
        if (result != null && ResultCode.ERROR_CODE_MAX_GIFT.code == result.code) {
            LiveEventBus.get(
                ResultCode.ERROR_CODE_MAX_GIFT.name,
                Long::class.java
            ).post(result.errorObject.can_spend_coin ?: 0L)
        } else {
            // A null result or a null serverMsg falls back to a generic failure text.
            PromptUtils.showToast(result?.serverMsg ?: "赠送失败")
        }
    }
}
