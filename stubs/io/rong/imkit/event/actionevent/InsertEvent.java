// Stand-in for RongCloud IMKit's io.rong.imkit.event.actionevent.InsertEvent (not served): a message was
// inserted locally.
package io.rong.imkit.event.actionevent;

import io.rong.imlib.model.Message;

public class InsertEvent {
    private final Message message;

    public InsertEvent(Message message) { this.message = message; }

    public Message getMessage() { return message; }
}
