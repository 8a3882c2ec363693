/*
 * Reports the outcome of a remark update request with a toast, and on success reloads the
 * fragment's user info so the change shows.
 */
package com.elvedor.android.fragment

import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback

class RemarkUpdateCallback(private val remark: String?, private val fragment: PPPersonalInfoFragment) : RequestCallback<BaseResult?> {
    override fun onRequestSuccess(result: BaseResult?) {
        // A null remark means the remark was removed rather than set.
        if (remark == null) {
            PromptUtils.showToast("已删除备注")
        } else {
            PromptUtils.showLoginToastDefault("成功添加备注")
        }
        fragment.getUserInfo()
    }

    override fun onRequestFailure(result: BaseResult?) {
        PromptUtils.showToast(result?.serverMsg ?: "设置备注失败")
    }

}
