/*
 * What the group voice chat control asks of the conversation screen: join the family, open the
 * chat, manage tabs, switch a seat's microphone, show viewers, and leave when the room closes.
 * The control reports some of these under shorter names, which pass on to the screen's handlers.
 */
package com.elvedor.android.widget

interface GroupVoiceControlListener {
    fun onJoinFamilyClick()

    fun onOpenVoiceChatClick()

    fun onManageClick(selectIndex: Int)

    fun onMicClick(seatId: String, closeIt: Boolean)

    fun onViewersClick(isShowUp: Boolean)

    fun onExitClick()

    fun onJoinClick() {
        onJoinFamilyClick()
    }

    fun onOpenClick() {
        onOpenVoiceChatClick()
    }

    fun onRoomClosed() {
        onExitClick()
    }

    /** A seat was chosen; the seat itself is taken through the voice chat manager. */
    fun onSeatClick(index: Int) {}

    /** The own microphone was switched in the panel. */
    fun onMuteClick(mute: Boolean) {}

    /** A user's seat changed or was tapped; fromPanel tells a tap from a seat update. */
    fun onUserAction(userId: String, fromPanel: Boolean) {}
}
