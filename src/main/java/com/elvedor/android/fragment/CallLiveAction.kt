/*
 * Function object taking a Boolean that opens a private RongIM conversation with the fragment's
 * viewed user, keyed by pickUserId as text and titled with the loaded nickname.
 */
package com.elvedor.android.fragment

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

class CallLiveAction(
    private val fragment: PPPersonalInfoFragment
) : (Boolean) -> Unit {

    override fun invoke(isVideo: Boolean) {
        startPrivateChat(isVideo)
    }

    fun startPrivateChat(isVideo: Boolean) {
        RongIM.getInstance().startConversation(
            fragment.requireContext(),
            Conversation.ConversationType.PRIVATE,
            fragment.pickUserId.toString(),
            fragment.personInfoData?.nickname
        )
    }
}
