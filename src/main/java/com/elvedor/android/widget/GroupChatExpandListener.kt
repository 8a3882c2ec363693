/*
 * Taps on the expanded group voice chat panel: a seat, collapse, the own microphone, a user, the
 * manager tabs and the viewer list.
 */
package com.elvedor.android.widget

interface GroupChatExpandListener {
    fun onSeatClick(index: Int)

    fun onCollapseClick()

    fun onMuteClick(mute: Boolean)

    fun onUserClick(userId: String)

    fun onCollapse() {
        onCollapseClick()
    }

    fun onManagerClick(selectIndex: Int) {}

    fun onViewersClick(isShowUp: Boolean) {}
}
