// Stand-in for RongCloud IMKit's io.rong.imkit.event.actionevent.ClearEvent (not served): all messages of
// a conversation were cleared.
package io.rong.imkit.event.actionevent;

import io.rong.imlib.model.Conversation;

public class ClearEvent {
    private final Conversation.ConversationType conversationType;
    private final String targetId;

    public ClearEvent(Conversation.ConversationType type, String targetId) {
        this.conversationType = type;
        this.targetId = targetId;
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
}
