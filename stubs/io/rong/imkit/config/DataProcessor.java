// Stand-in for RongCloud IMKit's io.rong.imkit.config.DataProcessor (not served): which conversation types
// the list shows and how the loaded list is filtered.
package io.rong.imkit.config;

import io.rong.imlib.model.Conversation;

import java.util.List;

public interface DataProcessor<T> {
    Conversation.ConversationType[] supportedTypes();

    List<T> filtered(List<T> data);

    boolean isGathered(Conversation.ConversationType type);
}
