/*
 * Invite callback for PPLiveFragmentInGame. It forwards notDisturb to receiveInvite with false first, then
 * turns down the call.
 */
package com.elvedor.android.fragment

import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.utils.zegoVoiceRoom.VoiceChatRoom
import kotlin.jvm.functions.Function1

internal class PPLiveFragmentInGameRegisterDataInvite(
  private val game: PPLiveFragmentInGame
) : Function1<Boolean, Unit> {
  override fun invoke(notDisturb: Boolean) {
    game.receiveInvite(false, notDisturb)
    game.turnDownCall()
    // PP_VOICE_ROOM_AGAIN_ENTER is sent only if VoiceChatRoom still reports being joined after the
    // call has been turned down.
    if (VoiceChatRoom.instance.isJoined) {
      DataChangeNotification.getInstance()
        .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
    }
  }
}
