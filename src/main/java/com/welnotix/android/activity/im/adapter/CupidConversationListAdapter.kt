/*
 * Conversation list adapter on the IM kit's BaseAdapter: every row is drawn by one
 * CupidConversationProvider, and each data update replaces the whole list and redraws it.
 */
package com.welnotix.android.activity.im.adapter

import com.welnotix.android.activity.im.provider.conversation.CupidConversationProvider

import io.rong.imkit.conversationlist.model.BaseUiConversation
import io.rong.imkit.widget.adapter.BaseAdapter

class CupidConversationListAdapter : BaseAdapter<BaseUiConversation>() {
    init {
        this.mProviderManager.setDefaultProvider(CupidConversationProvider())
    }

    override fun setDataCollection(data: List<BaseUiConversation>) {
        mDataList = data
        notifyDataSetChanged()
    }
}
