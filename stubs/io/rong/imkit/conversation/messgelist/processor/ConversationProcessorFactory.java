// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.messgelist.processor.ConversationProcessorFactory
// (not served): the processor of a conversation type; reaching the bottom clears the unread count.
package io.rong.imkit.conversation.messgelist.processor;

import io.rong.imkit.IMCenter;
import io.rong.imlib.model.Conversation;

public class ConversationProcessorFactory {
    private static final ConversationProcessorFactory INSTANCE = new ConversationProcessorFactory();

    private final IConversationBusinessProcessor defaultProcessor = viewModel -> {
        if (viewModel.getCurConversationType() != null && viewModel.getCurTargetId() != null) {
            IMCenter.getInstance().clearMessagesUnreadStatus(viewModel.getCurConversationType(), viewModel.getCurTargetId(), null);
        }
    };

    public static ConversationProcessorFactory getInstance() { return INSTANCE; }

    public IConversationBusinessProcessor getProcessor(Conversation.ConversationType type) { return defaultProcessor; }
}
