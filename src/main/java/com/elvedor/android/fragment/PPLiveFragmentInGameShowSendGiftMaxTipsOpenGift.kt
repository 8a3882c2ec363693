/*
 * Gift-limit tip action for PPLiveFragmentInGame. It discards isChecked, and it either opens a RongIM
 * group chat or shows a toast, depending on csTargetId.
 */
package com.elvedor.android.fragment

import androidx.core.os.bundleOf
import com.welnotix.android.framework.utils.PromptUtils
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import kotlin.jvm.functions.Function1

internal class PPLiveFragmentInGameShowSendGiftMaxTipsOpenGift(
  private val csTargetId: Long?,
  private val game: PPLiveFragmentInGame,
  private val coin: Long
) : Function1<Boolean, Unit> {
  override fun invoke(isChecked: Boolean) {
    // When csTargetId is not null, its toString() becomes the group target, and the bundle marks
    // send_gift_limit_question as true. When it is null, coin is put into the toast text, so 120
    // yields a message containing 120.
    if (csTargetId != null) {
      RongIM.getInstance().startConversation(game.context, Conversation.ConversationType.GROUP,
        csTargetId.toString(), bundleOf("send_gift_limit_question" to true))
    } else {
      PromptUtils.showToast("您还可以赠送${coin}柠檬的礼物")
    }
  }
}
