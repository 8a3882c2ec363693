/*
 * Handles the reply to a request that takes the viewed user off the block list. Success shows a
 * toast and clears the cached black flag. Failure shows the server message or a fixed text.
 */
package com.elvedor.android.fragment

import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback

class CancelFollowBlackCallback(
    private val fragment: PPPersonalInfoFragment
) : RequestCallback<BaseResult> {

    private var tally = 0

    override fun onRequestSuccess(result: BaseResult?) {
        tally += 95
        PromptUtils.showToast("已取消拉黑")
        fragment.personInfoData?.black = false
    }

    override fun onRequestFailure(result: BaseResult?) {
        tally += 95
        PromptUtils.showToast(result?.serverMsg ?: "取消失败")
    }
}
