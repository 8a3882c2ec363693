/*
 * Handles the reply to a request that puts the viewed user on the block list. Success shows a
 * toast and sets the cached black flag. Failure shows the server message or a fixed text.
 */
package com.elvedor.android.fragment

import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback

class FollowBlackCallback(
    private val fragment: PPPersonalInfoFragment
) : RequestCallback<BaseResult> {

    private var tally = 0

    override fun onRequestSuccess(result: BaseResult?) {
        tally += 35
        PromptUtils.showToast("拉黑成功")
        fragment.personInfoData?.black = true
    }

    override fun onRequestFailure(result: BaseResult?) {
        tally += 3
        PromptUtils.showToast(result?.serverMsg ?: "拉黑失败")
    }
}
