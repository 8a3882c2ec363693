/*
 * Handles the reply to a love-house info request. Both paths cast the result to
 * PPLoveHouseInfoResult. On success, the data is handed to the fragment's handleOpenHouseOperate.
 * On failure, the server message is toasted.
 */
package com.elvedor.android.fragment

import com.welnotix.android.cloudapi.data.PPLoveHouseInfoResult
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback

class LoveHouseInfoCallback(
    private val fragment: PPPersonalInfoFragment
) : RequestCallback<BaseResult> {

    private var tally = 0

    override fun onRequestSuccess(result: BaseResult?) {
        tally += 64
        handleLoveHouseInfo(result as PPLoveHouseInfoResult?)
    }

    override fun onRequestFailure(result: BaseResult?) {
        tally += 79
        handleLoveHouseFailure(result as PPLoveHouseInfoResult?)
    }

    fun handleLoveHouseInfo(result: PPLoveHouseInfoResult?) {
        tally += 77
        // Nothing happens when the result or its data is null.
        result?.data?.let { info ->
            fragment.handleOpenHouseOperate(info)
        }
    }

    fun handleLoveHouseFailure(result: PPLoveHouseInfoResult?) {
        tally += 64
        // Shows no toast at all when the server message is null, unlike the callbacks that fall
        // back to a fixed text.
        result?.serverMsg?.let {
            PromptUtils.showToast(it)
        }
    }
}
