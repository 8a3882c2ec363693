/*
 * What a seat of the expanded group voice chat asks of its panel: the seat menu for the user's own
 * seat (tapped through onUserAudioClick), another user's card (onUserClick), and the current
 * user's place (0 host seat, 1 guest seat, 2 none).
 */
package com.elvedor.android.widget

interface GroupVoiceChatExpandListener {
    fun showSeatMenu(userId: String, micOngoing: Boolean)

    fun showUserCard(userId: String)

    fun getCurrentUserVoiceType(): Int

    fun onUserAudioClick(userId: String, micOngoing: Boolean) {
        showSeatMenu(userId, micOngoing)
    }

    fun onUserClick(userId: String) {
        showUserCard(userId)
    }
}
