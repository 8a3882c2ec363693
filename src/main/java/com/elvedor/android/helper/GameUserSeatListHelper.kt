/*
 * Binds the other players of a small game to the seat views on the right of the playing screen:
 * each seat shows a player's avatar, carries the player as the head view's tag (the chat click
 * listener reads it), marks the player in a call and shows the unread count of that player's chat.
 */
package com.elvedor.android.helper

import android.view.View
import com.elvedor.android.activity.PPGamePlayingActivity.GameUserViews
import com.welnotix.android.framework.support.im.message.InviteGameAcceptMessage
import com.welnotix.android.framework.support.im.message.InviteGameAcceptMessage.InviteUserInfo

class GameUserSeatListHelper(
    val gameUserViews: MutableList<GameUserViews>,
    private val acceptMessage: InviteGameAcceptMessage?,
    private val chatClickListener: View.OnClickListener
) {
    // A game with a players list is a many-player game; otherwise only the launcher and invitee play.
    fun hasPlayers(): Boolean = !acceptMessage?.players.isNullOrEmpty()

    fun getSeat(position: Int): GameUserViews? = gameUserViews.getOrNull(position)

    fun bindSeatInfo(position: Int, info: InviteUserInfo?) {
        val seat = getSeat(position) ?: return
        seat.headItemLayout.tag = info
        seat.headItemLayout.visibility = if (info == null) View.GONE else View.VISIBLE
        seat.headItemLayout.setOnClickListener(chatClickListener)
    }

    fun findSeatByUserId(userId: Long): GameUserViews? =
        gameUserViews.firstOrNull { (it.headItemLayout.tag as? InviteUserInfo)?.userId == userId }

    // The seat of the user in a call shows its chat button selected; null clears every seat.
    fun markInCall(userId: Long?) {
        gameUserViews.forEach {
            val seatUser = it.headItemLayout.tag as? InviteUserInfo
            it.chatBtn.isSelected = userId != null && seatUser?.userId == userId
        }
    }

    fun setUnreadCount(count: Int, targetId: Long) {
        val seat = findSeatByUserId(targetId) ?: return
        if (count > 0) {
            seat.chatNum.visibility = View.VISIBLE
            seat.chatNum.text = if (count > 99) "99+" else count.toString()
        } else {
            seat.chatNum.visibility = View.GONE
        }
    }
}
