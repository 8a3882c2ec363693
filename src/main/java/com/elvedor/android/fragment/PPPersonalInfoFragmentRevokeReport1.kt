/*
 * On success, confirms the report revocation with a toast and reloads user info so the profile
 * refreshes. On failure, shows the server message, or a default failure text when there is none.
 */
package com.elvedor.android.fragment

import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback

class PPPersonalInfoFragmentRevokeReport1(private val fragment: PPPersonalInfoFragment) :
    RequestCallback<BaseResult> {
    override fun onRequestSuccess(result: BaseResult?) {
        PromptUtils.showToast("撤诉成功")
        fragment.getUserInfo()
    }

    override fun onRequestFailure(result: BaseResult?) {
        PromptUtils.showToast(result?.serverMsg ?: "撤诉失败")
    }
}
