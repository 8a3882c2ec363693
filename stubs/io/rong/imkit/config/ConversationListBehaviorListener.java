// Stand-in for RongCloud IMKit's io.rong.imkit.config.ConversationListBehaviorListener (not served): clicks
// in the conversation list (true = handled by the app).
package io.rong.imkit.config;

import android.content.Context;
import android.view.View;

import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imlib.model.Conversation;

public interface ConversationListBehaviorListener {
    default boolean onConversationPortraitClick(Context context, Conversation.ConversationType type, String targetId) { return false; }

    default boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType type, String targetId) { return false; }

    default boolean onConversationLongClick(Context context, View view, BaseUiConversation conversation) { return false; }

    default boolean onConversationClick(Context context, View view, BaseUiConversation conversation) { return false; }
}
