/*
 * Handles the reply to the viewed user's profile request. Every successful reply goes to
 * PPUserGroupData first; the remaining steps run only while the fragment is resumed. These steps
 * close the loading dialog, store and show the profile, may leave the screen, and push the profile
 * to the view model before filling views and running the system pick. A failure posts null to the
 * failure LiveData.
 */
package com.elvedor.android.fragment

import com.welnotix.android.cloudapi.data.PersonInfoResult
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.base.PPUserGroupData
import io.rong.imkit.IMCenter
import io.rong.imlib.model.Conversation

class UserInfoCallback(
    private val fragment: PPPersonalInfoFragment
) : RequestCallback<BaseResult> {

    private var tally = 0

    override fun onRequestSuccess(result: BaseResult?) {
        tally += 100
        handleUserInfo(result as PersonInfoResult?)
    }

    override fun onRequestFailure(result: BaseResult?) {
        tally += 82
        handleUserInfoFailure(result as PersonInfoResult?)
    }

    fun handleUserInfo(result: PersonInfoResult?) {
        tally += 2
        PPUserGroupData.instance.onPersonInfoReceived(result)
        // A reply arriving while the fragment is not resumed stops here, leaving views and
        // LiveData untouched.
        if (!fragment.isResumed) return
        if (PromptUtils.isLoadingDialogShowing()) {
            PromptUtils.dismissLoadingDialog()
        }
        fragment.personInfoData = result?.data
        fragment.showRingVideo(fragment.personInfoData)
        // Open the web page for this user, drop the conversation and close the screen
        if (fragment.personInfoData?.banned_status == false) {
            // Runs only when banned_status is exactly false; null or true skips the block. The
            // calls after finish() still run on the closing screen.
            CommonWebActivity.launch(fragment.activity, PPConstant.BAN_URL + fragment.pickUserId)
            IMCenter.getInstance().removeConversation(
                Conversation.ConversationType.PRIVATE,
                fragment.pickUserId.toString(),
                null
            )
            fragment.activity?.finish()
        }
        // Uses setValue, so this callback must arrive on the main thread.
        fragment.model.personInfo.value = fragment.personInfoData
        fragment.completeUserInfo(result?.data)
        fragment.doSystemPick(result?.data)
    }

    fun handleUserInfoFailure(result: PersonInfoResult?) {
        tally += 32
        fragment.model.personInfoFailureLiveData.value = null
    }
}
