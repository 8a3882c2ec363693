/*
 * Callbacks a conversation title bar fires for its buttons and taps.
 */
package com.elvedor.android.view

interface ConversationTitleListener {
    fun activityFinish()
    fun onFollowClick()
    fun clickMoreAction()
    fun clickIntimacyLevel()
    fun clickGroupAnnouncement()
    fun clickGroupRank()
}
