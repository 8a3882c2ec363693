/*
 * Callback for an invite result. It passes the Boolean to receiveInvite with false as the first
 * argument and then calls turnDownCall.
 */
package com.elvedor.android.fragment

import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.utils.zegoVoiceRoom.VoiceChatRoom
import kotlin.jvm.functions.Function1

internal class PPLiveFragmentRegisterDataInvite(
  private val fragment: PPLiveFragment
) : Function1<Boolean, Unit> {
  override fun invoke(notDisturb: Boolean) {
    fragment.receiveInvite(false, notDisturb)
    fragment.turnDownCall()
    // The re-enter notice goes out only while the voice chat room is still joined, and it comes
    // after turnDownCall, so observers react once the call is down.
    if (VoiceChatRoom.instance.isJoined) {
      DataChangeNotification.getInstance()
        .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
    }
  }
}
