/*
 * Holds the game room's seats for the other players (head layout, picture, chat button, unread
 * badge) and the player bound to each: a seat shows only once a player is bound to it, carries
 * that player as its head layout's tag for the chat click, shows which seat is in a call and the
 * unread count of that player's chat.
 */
package com.elvedor.android.helper

import android.view.View
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.im.message.InviteGameAcceptMessage
import com.welnotix.android.framework.support.im.message.InviteGameAcceptMessage.InviteUserInfo
import com.elvedor.android.activity.PPGamePlayingActivity

class GameUserSeatListHelper(
    val gameUserViews: List<PPGamePlayingActivity.GameUserViews>,
    private val acceptMessage: InviteGameAcceptMessage?,
    private val chatClickListener: View.OnClickListener
) {
    private val seatUsers = arrayOfNulls<InviteUserInfo>(gameUserViews.size)

    init {
        gameUserViews.forEach { it.headItemLayout.visibility = View.GONE }
    }

    /** A many-player game: the invite carries a players list. */
    fun hasPlayers(): Boolean = !acceptMessage?.players.isNullOrEmpty()

    fun getSeat(position: Int): PPGamePlayingActivity.GameUserViews? = gameUserViews.getOrNull(position)

    fun bindSeatInfo(position: Int, user: InviteUserInfo?) {
        val seat = getSeat(position) ?: return
        seatUsers[position] = user
        seat.headItemLayout.tag = user
        seat.headItemLayout.visibility = if (user == null) View.GONE else View.VISIBLE
        seat.headItemLayout.setOnClickListener(chatClickListener)
    }

    fun findSeatByUserId(userId: Long): PPGamePlayingActivity.GameUserViews? {
        val index = seatUsers.indexOfFirst { it?.userId == userId }
        return if (index >= 0) gameUserViews[index] else null
    }

    /** The seat of userId shows the in-call state; null clears it from every seat. */
    fun markInCall(userId: Long?) {
        gameUserViews.forEachIndexed { index, seat ->
            val inCall = userId != null && seatUsers[index]?.userId == userId
            seat.chatBtn.setBackgroundResource(if (inCall) R.drawable.chat_bg_select else R.drawable.chat_bg)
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
