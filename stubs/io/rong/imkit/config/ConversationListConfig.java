// Stand-in for RongCloud IMKit's io.rong.imkit.config.ConversationListConfig (not served): page size, data
// processor, row providers and behaviour listener of the conversation list.
package io.rong.imkit.config;

import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.widget.adapter.ProviderManager;
import io.rong.imlib.model.Conversation;

public class ConversationListConfig {
    private int countPerPage = 100;
    private DataProcessor<Conversation> dataProcessor = new BaseDataProcessor<>();
    private ProviderManager<BaseUiConversation> providerManager = new ProviderManager<>();
    private ConversationListBehaviorListener listener;

    public int getConversationCountPerPage() { return countPerPage; }

    public void setCountPerPage(int count) { this.countPerPage = count; }

    public DataProcessor<Conversation> getDataProcessor() { return dataProcessor; }

    public void setDataProcessor(DataProcessor<Conversation> processor) { this.dataProcessor = processor; }

    public ProviderManager<BaseUiConversation> getProviderManager() { return providerManager; }

    public void setConversationListProvider(ProviderManager<BaseUiConversation> manager) { this.providerManager = manager; }

    public ConversationListBehaviorListener getListener() { return listener; }

    public void setBehaviorListener(ConversationListBehaviorListener listener) { this.listener = listener; }
}
