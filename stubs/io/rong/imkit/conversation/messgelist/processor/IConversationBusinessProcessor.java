// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.messgelist.processor.IConversationBusinessProcessor
// (not served): per-conversation-type hooks of the message view model.
package io.rong.imkit.conversation.messgelist.processor;

import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;

public interface IConversationBusinessProcessor {
    /** The list reached its bottom: everything shown counts as read. */
    void onScrollToBottom(MessageViewModel viewModel);
}
