// Stand-in for RongCloud IMKit's io.rong.imkit.config.ConversationConfig (not served): the conversation
// page settings and its message providers (built-in ones first; the app adds or replaces them); message
// summaries for the conversation list come from the provider that takes the content.
package io.rong.imkit.config;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.conversation.messgelist.provider.HQVoiceMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.IMessageProvider;
import io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.RecallNotificationMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.RichContentMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProvider;
import io.rong.imkit.widget.adapter.ProviderManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

/**
 * Holds conversation-page flags, which are all true by default, and a provider list seeded with
 * five built-in providers. addMessageProvider puts app providers at index 0, so they are checked
 * before the built-in ones when getMessageProvider picks the first provider whose isSummaryType
 * accepts the content.
 */
public class ConversationConfig {
    private boolean enableReadReceipt = true;
    private boolean showNewMessageBar = true;
    private boolean showNewMentionMessageBar = true;
    private boolean showHistoryMessageBar = true;
    private ConversationClickListener conversationClickListener;
    private final ProviderManager<UiMessage> messageListProvider = new ProviderManager<>();

    public ConversationConfig() {
        messageListProvider.addProvider(new TextMessageItemProvider());
        messageListProvider.addProvider(new ImageMessageItemProvider());
        messageListProvider.addProvider(new HQVoiceMessageItemProvider());
        messageListProvider.addProvider(new RichContentMessageItemProvider());
        messageListProvider.addProvider(new RecallNotificationMessageItemProvider());
    }

    public void setEnableReadReceipt(boolean enable) { this.enableReadReceipt = enable; }

    public boolean isEnableReadReceipt() { return enableReadReceipt; }

    public void setShowNewMessageBar(boolean show) { this.showNewMessageBar = show; }

    public boolean isShowNewMessageBar(Conversation.ConversationType type) { return showNewMessageBar; }

    public void setShowNewMentionMessageBar(boolean show) { this.showNewMentionMessageBar = show; }

    public boolean isShowNewMentionMessageBar(Conversation.ConversationType type) {
        return showNewMentionMessageBar && type == Conversation.ConversationType.GROUP;
    }

    public void setShowHistoryMessageBar(boolean show) { this.showHistoryMessageBar = show; }

    public boolean isShowHistoryMessageBar(Conversation.ConversationType type) { return showHistoryMessageBar; }

    public ConversationClickListener getConversationClickListener() { return conversationClickListener; }

    public void setConversationClickListener(ConversationClickListener listener) { this.conversationClickListener = listener; }

    public ProviderManager<UiMessage> getMessageListProvider() { return messageListProvider; }

    public void addMessageProvider(IMessageProvider<?> provider) { messageListProvider.addProvider(0, provider); }

    public void replaceMessageProvider(Class<?> oldProviderClass, IMessageProvider<?> provider) {
        messageListProvider.replaceProvider(oldProviderClass, provider);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public IMessageProvider getMessageProvider(MessageContent content) {
        for (IViewProvider<UiMessage> p : messageListProvider.getAllProviders()) {
            if (p instanceof IMessageProvider && ((IMessageProvider) p).isSummaryType(content)) return (IMessageProvider) p;
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Spannable getMessageSummary(Context context, MessageContent content) {
        if (content == null) return new SpannableString("");
        IMessageProvider provider = getMessageProvider(content);
        if (provider != null) {
            try {
                Spannable s = provider.getSummarySpannable(context, content);
                if (s != null) return s;
            } catch (Exception ignored) {
            }
        }
        // An empty SpannableString is returned for null content, when no provider matches, when
        // the summary is null, or when the provider throws.
        return new SpannableString("");
    }
}
