// Stand-in for RongCloud IMKit's io.rong.imkit.event.actionevent.SendEvent (not served): a send moved
// to ATTACH, SUCCESS or ERROR.
package io.rong.imkit.event.actionevent;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class SendEvent {
    public static final int ATTACH = 0;
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;

    private final int event;
    private final Message message;
    private final RongIMClient.ErrorCode code;

    public SendEvent(int event, Message message) {
        this(event, message, null);
    }

    public SendEvent(int event, Message message, RongIMClient.ErrorCode code) {
        this.event = event;
        this.message = message;
        this.code = code;
    }

    public int getEvent() { return event; }
    public Message getMessage() { return message; }
    public RongIMClient.ErrorCode getCode() { return code; }
}
