/*
 * What the group voice control view asks its host (the group conversation) to do: join the family,
 * open the voice chat, manage seats, switch a microphone, show the viewers, leave. The view reports
 * its taps under its own names (join, open, seat, mute, user, room closed); each maps to the host
 * action it stands for.
 */
package com.elvedor.android.widget

import com.welnotix.android.framework.utils.UserUtils

interface GroupVoiceControlListener {
    fun onJoinFamilyClick()
    fun onOpenVoiceChatClick()
    fun onManageClick(selectIndex: Int)
    fun onMicClick(seatId: String, closeIt: Boolean)
    fun onViewersClick(isShowUp: Boolean)
    fun onExitClick()

    fun onJoinClick() = onJoinFamilyClick()
    fun onOpenClick() = onOpenVoiceChatClick()
    fun onSeatClick(index: Int) = onManageClick(index)
    /** A mute tap switches this user's own microphone: closeIt true opens it again. */
    fun onMuteClick(mute: Boolean) = onMicClick(UserUtils.getUserId().toString(), !mute)
    /** A tap on a seated user shows who is in the room; this user taken to a seat (fromTap false) opens their microphone. */
    fun onUserAction(userId: String, fromTap: Boolean) = if (fromTap) onViewersClick(fromTap) else onMicClick(userId, true)
    fun onRoomClosed() = onExitClick()
}
