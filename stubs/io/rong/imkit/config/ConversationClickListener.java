// Stand-in for RongCloud IMKit's io.rong.imkit.config.ConversationClickListener (not served): clicks in a
// conversation page (true = handled by the app).
package io.rong.imkit.config;

import android.content.Context;
import android.view.View;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Each default returns false, so any click that is not overridden is left to the kit.
 */
public interface ConversationClickListener {
    default boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user, String targetId) { return false; }

    default boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user, String targetId) { return false; }

    default boolean onMessageClick(Context context, View view, Message message) { return false; }

    default boolean onMessageLongClick(Context context, View view, Message message) { return false; }

    default boolean onMessageLinkClick(Context context, String link, Message message) { return false; }

    default boolean onReadReceiptStateClick(Context context, Message message) { return false; }
}
