// Stand-in for RongCloud IMKit's io.rong.imkit.event.actionevent.DownloadEvent (not served): a media
// download moved to START, PROGRESS, SUCCESS, ERROR or CANCEL.
package io.rong.imkit.event.actionevent;

import io.rong.imlib.model.Message;

public class DownloadEvent {
    public static final int START = 0;
    public static final int PROGRESS = 1;
    public static final int SUCCESS = 2;
    public static final int ERROR = 3;
    public static final int CANCEL = 4;

    private final int event;
    private final Message message;
    private final int progress;

    public DownloadEvent(int event, Message message, int progress) {
        this.event = event;
        this.message = message;
        this.progress = progress;
    }

    public int getEvent() { return event; }
    public Message getMessage() { return message; }
    public int getProgress() { return progress; }
}
