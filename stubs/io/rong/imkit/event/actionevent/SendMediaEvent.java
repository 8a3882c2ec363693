// Stand-in for RongCloud IMKit's io.rong.imkit.event.actionevent.SendMediaEvent (not served): a media send
// moved to ATTACH, PROGRESS, SUCCESS, ERROR or CANCEL.
package io.rong.imkit.event.actionevent;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class SendMediaEvent {
    public static final int ATTACH = 0;
    public static final int PROGRESS = 1;
    public static final int SUCCESS = 2;
    public static final int ERROR = 3;
    public static final int CANCEL = 4;

    private final int event;
    private final Message message;
    private final int progress;
    private final RongIMClient.ErrorCode code;

    public SendMediaEvent(int event, Message message, int progress, RongIMClient.ErrorCode code) {
        this.event = event;
        this.message = message;
        this.progress = progress;
        this.code = code;
    }

    public int getEvent() { return event; }
    public Message getMessage() { return message; }
    public int getProgress() { return progress; }
    public RongIMClient.ErrorCode getCode() { return code; }
}
