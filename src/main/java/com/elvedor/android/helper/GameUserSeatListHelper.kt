/*
 * Holds the game screen's right-hand player seats: binds a player to a seat (the head view's tag
 * carries the InviteUserInfo the chat click reads), finds a seat by user id, marks the seat in a
 * call and shows a seat's unread count.
 */
package com.elvedor.android.helper

import android.view.View
import com.elvedor.android.activity.PPGamePlayingActivity.GameUserViews
import com.welnotix.android.framework.support.im.message.InviteGameAcceptMessage
import com.welnotix.android.framework.support.im.message.InviteGameAcceptMessage.InviteUserInfo

class GameUserSeatListHelper(
    val gameUserViews: MutableList<GameUserViews>?,
    private val inviteMessage: InviteGameAcceptMessage?,
    private val chatClickListener: View.OnClickListener?
) {

    /** Multi-player mode when the accept message carries a non-empty player list. */
    fun hasPlayers(): Boolean {
        return (inviteMessage?.getPlayers()?.size ?: 0) > 0
    }

    fun getSeat(position: Int): GameUserViews? = gameUserViews?.getOrNull(position)

    /** A seat with a player is shown and opens the chat on click; a seat without one is hidden. */
    fun bindSeatInfo(position: Int, info: InviteUserInfo?) {
        val seat = getSeat(position) ?: return
        seat.headItemLayout.tag = info
        seat.headItemLayout.visibility = if (info == null) View.GONE else View.VISIBLE
        seat.headItemLayout.setOnClickListener(chatClickListener)
    }

    fun findSeatByUserId(userId: Long): GameUserViews? {
        return gameUserViews?.firstOrNull { (it.headItemLayout.tag as? InviteUserInfo)?.userId == userId }
    }

    /** Selects the chat button of the seat in the call; null clears every seat. */
    fun markInCall(userId: Long?) {
        gameUserViews?.forEach {
            it.chatBtn.isSelected = userId != null && (it.headItemLayout.tag as? InviteUserInfo)?.userId == userId
        }
    }

    /** Shows the count on the seat of targetId, "99+" above 99, hidden at 0. */
    fun setUnreadCount(count: Int, targetId: Long) {
        val view = findSeatByUserId(targetId)?.chatNum ?: return
        if (count > 0) {
            view.visibility = View.VISIBLE
            view.text = if (count > 99) "99+" else count.toString()
        } else {
            view.visibility = View.GONE
        }
    }
}
