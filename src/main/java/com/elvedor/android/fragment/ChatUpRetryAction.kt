/*
 * Dialog confirm handler that repeats the chat-up request for the fragment's viewed user, always
 * with false as the second argument.
 */
package com.elvedor.android.fragment

class ChatUpRetryAction(
    private val fragment: PPPersonalInfoFragment
) : (Boolean) -> Unit {

    override fun invoke(isRetry: Boolean) {
        retryChatUpToAnchor(isRetry)
    }

    fun retryChatUpToAnchor(isRetry: Boolean) {
        fragment.chatUpToAnchor(fragment.pickUserId, false)
    }
}
