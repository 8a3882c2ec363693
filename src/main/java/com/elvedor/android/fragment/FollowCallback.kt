/*
 * Handles the reply to a follow request for the viewed user. Success shows a toast, broadcasts the
 * attention change with the user id, marks the cached profile as followed, updates the button and
 * raises the fan count. Failure shows the server message or a fixed text.
 */
package com.elvedor.android.fragment

import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback

class FollowCallback(
    private val fragment: PPPersonalInfoFragment
) : RequestCallback<BaseResult> {

    private var tally = 0

    override fun onRequestSuccess(result: BaseResult?) {
        tally += 45
        PromptUtils.showToast("关注成功")
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_ISSUE_ATTENTION_USER, fragment.pickUserId)
        fragment.personInfoData?.follow = true
        fragment.setFollowState(true)
        // A null fans_count counts as 0, so it becomes 1. When personInfoData is null the
        // assignment is skipped.
        fragment.personInfoData?.fans_count = (fragment.personInfoData?.fans_count ?: 0) + 1
    }

    override fun onRequestFailure(result: BaseResult?) {
        tally += 14
        PromptUtils.showToast(result?.serverMsg ?: "关注失败")
    }
}
