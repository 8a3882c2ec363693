/*
 * Handles the reply to the love-house invite request. A successful result opens a private RongIM
 * conversation with the viewed user, and any other outcome shows a toast.
 */
package com.elvedor.android.fragment

import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

class PPPersonalInfoFragmentInviteOpenLoveHouse1(private val fragment: PPPersonalInfoFragment) :
    RequestCallback<BaseResult> {
    override fun onRequestSuccess(result: BaseResult?) {
        // A null result and a result whose isSuccess is false both take the toast branch.
        if (result != null && result.isSuccess) {
            RongIM.getInstance().startConversation(
                fragment.requireContext(),
                Conversation.ConversationType.PRIVATE,
                fragment.pickUserId.toString(),
                fragment.personInfoData?.nickNameOrRemark)
        } else {
            PromptUtils.showToast(result?.message)
        }
    }

    override fun onRequestFailure(result: BaseResult?) {
        // On failure, a toast appears only when the server supplied a message.
        result?.serverMsg?.let { PromptUtils.showToast(it) }
    }
}
