/*
 * Global state of the voice-hall invites: whether the hall chat's red dot is showing. While it
 * shows, incoming appoint-pick invites are not routed to the screens.
 */
package com.elvedor.android.base

object GlobalVoiceInviteManager {

    @Volatile
    private var hallChatDotShow: Boolean = false

    @JvmStatic
    fun isHallChatDotShow(): Boolean = hallChatDotShow

    @JvmStatic
    fun setHallChatDotShow(show: Boolean) {
        hallChatDotShow = show
    }
}
