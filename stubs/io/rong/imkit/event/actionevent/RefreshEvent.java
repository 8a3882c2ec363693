// Stand-in for RongCloud IMKit's io.rong.imkit.event.actionevent.RefreshEvent (not served): a message
// changed and its row should be redrawn.
package io.rong.imkit.event.actionevent;

import io.rong.imlib.model.Message;

public class RefreshEvent {
    private final Message message;

    public RefreshEvent(Message message) { this.message = message; }

    public Message getMessage() { return message; }
}
