// Stand-in for RongCloud IMKit's io.rong.imkit.conversationlist.model.GatheredConversation (not served): one
// row standing for all conversations of a gathered type.
package io.rong.imkit.conversationlist.model;

import android.content.Context;

import io.rong.imlib.model.Conversation;

public class GatheredConversation extends BaseUiConversation {
    public Conversation.ConversationType mGatheredType;

    public GatheredConversation(Context context, Conversation conversation) {
        super(context, conversation);
        this.mGatheredType = conversation.getConversationType();
    }
}
