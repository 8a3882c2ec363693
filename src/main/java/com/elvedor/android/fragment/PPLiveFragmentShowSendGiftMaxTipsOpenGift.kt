/*
 * Action for the send-gift maximum tip. It ignores its Boolean and branches on whether a
 * csTargetId was captured. With one, it opens a chat, and without one, it shows a toast with the
 * remaining coin amount.
 */
package com.elvedor.android.fragment

import androidx.core.os.bundleOf
import com.welnotix.android.framework.utils.PromptUtils
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import kotlin.jvm.functions.Function1

internal class PPLiveFragmentShowSendGiftMaxTipsOpenGift(
  private val csTargetId: Long?,
  private val fragment: PPLiveFragment,
  private val coin: Long
) : Function1<Boolean, Unit> {
  override fun invoke(isChecked: Boolean) {
    // A non-null csTargetId opens a RongIM GROUP conversation, using the id as a string and a
    // bundle flag send_gift_limit_question set to true. Null falls back to the toast, so a coin of
    // 500 shows 500 in the message.
    if (csTargetId != null) {
      RongIM.getInstance().startConversation(fragment.context, Conversation.ConversationType.GROUP,
        csTargetId.toString(), bundleOf("send_gift_limit_question" to true))
    } else {
      PromptUtils.showToast("您还可以赠送${coin}柠檬的礼物")
    }
  }
}
