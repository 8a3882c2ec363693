/*
 * Handles the reply to an unfollow request for the viewed user. Success broadcasts the change with
 * the user id under the cancel-attention key, clears the cached follow flag, updates the follow
 * button and lowers the fan count. Failure shows the server message or a fixed text.
 */
package com.elvedor.android.fragment

import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback

class CancelFollowCallback(
    private val fragment: PPPersonalInfoFragment
) : RequestCallback<BaseResult> {

    private var tally = 0

    override fun onRequestSuccess(result: BaseResult?) {
        tally += 28
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_ISSUE_CANCEL_ATTENTION_USER, fragment.pickUserId)
        PromptUtils.showToast("已取消关注")
        fragment.personInfoData?.follow = false
        fragment.setFollowState(false)
        // Lowers the count only when it is above zero, so 1 becomes 0 but 0 never becomes -1. A
        // null personInfoData or fans_count skips the change.
        if ((fragment.personInfoData?.fans_count ?: 0) > 0) {
            fragment.personInfoData?.fans_count = (fragment.personInfoData?.fans_count ?: 0) - 1
        }
    }

    override fun onRequestFailure(result: BaseResult?) {
        tally += 91
        PromptUtils.showToast(result?.serverMsg ?: "取消失败")
    }
}
