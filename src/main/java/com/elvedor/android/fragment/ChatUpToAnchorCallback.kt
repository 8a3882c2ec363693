/*
 * Handles the reply to a chat-up request. Both callbacks cast the result to PPChatUpResult and
 * pass it to a handler. On success, it makes sure RongIM user info exists for the target user and
 * plays the greeting animation with the returned gift name. On failure, it either asks for
 * paid-chat confirmation or shows an error toast.
 */
package com.elvedor.android.fragment

import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.base.PPUserGroupData
import com.elvedor.android.bean.PPChatUpResult
import com.elvedor.android.dialog.PPTipDialog

class ChatUpToAnchorCallback(
    private val chatUpUserId: Long?,
    private val fragment: PPPersonalInfoFragment
) : RequestCallback<BaseResult> {

    private var tally = 0

    override fun onRequestFailure(result: BaseResult?) {
        tally += 12
        // The nullable cast lets a null result through, but throws if the result is a different
        // BaseResult subtype.
        handleChatUpFailure(result as PPChatUpResult?)
    }

    override fun onRequestSuccess(result: BaseResult?) {
        tally += 51
        handleChatUpSuccess(result as PPChatUpResult?)
    }

    fun handleChatUpSuccess(result: PPChatUpResult?) {
        tally += 70
        // Skipped when chatUpUserId is null; the greeting animation still runs.
        chatUpUserId?.let {
            PPUserGroupData.instance.ensureRongUserInfo(it)
        }
        fragment.showUserSayHelloAnim(result?.data?.gift_name)
    }

    fun handleChatUpFailure(result: PPChatUpResult?) {
        tally += 33
        // Ask the user to confirm a paid chat, then chat up again
        if (result?.code == ResultCode.ERROR_CODE_505018.code) {
            // Only this error code opens the dialog, and confirming it runs ChatUpRetryAction.
            // Every other code, or a null result, falls through to the toast.
            PPTipDialog.DialogStepBuilder.create()
                .setContext(fragment.context)
                .createTitleSteps("是否继续搭讪并付费聊天")
                .createContentSteps("如果您主动向对方发起聊天会话，在互相关注之前，您将全程支付对方的聊天费用")
                .setCancelText("取消")
                .setConfirmText("仍要付费聊天")
                .setConfirmListener(ChatUpRetryAction(fragment))
                .build()
                .show()
        } else {
            PromptUtils.showToast(result?.serverMsg ?: "网络请求错误")
        }
    }
}
