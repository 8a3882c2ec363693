// Stand-in for RongCloud IMKit's io.rong.imkit.feature.mention.IMentionedInputListener (not served): the
// user typed '@' in a group input; true = the app shows its own member picker.
package io.rong.imkit.feature.mention;

import io.rong.imlib.model.Conversation;

public interface IMentionedInputListener {
    boolean onMentionedInput(Conversation.ConversationType conversationType, String targetId);
}
