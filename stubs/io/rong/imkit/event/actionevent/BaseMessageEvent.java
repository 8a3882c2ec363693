// Stand-in for RongCloud IMKit's io.rong.imkit.event.actionevent.BaseMessageEvent (not served): a
// MessageEventListener with empty callbacks to override.
package io.rong.imkit.event.actionevent;

public abstract class BaseMessageEvent implements MessageEventListener {
    @Override public void onSendMessage(SendEvent event) { }
    @Override public void onSendMediaMessage(SendMediaEvent event) { }
    @Override public void onDownloadMessage(DownloadEvent event) { }
    @Override public void onDeleteMessage(DeleteEvent event) { }
    @Override public void onRecallEvent(RecallEvent event) { }
    @Override public void onRefreshEvent(RefreshEvent event) { }
    @Override public void onInsertMessage(InsertEvent event) { }
    @Override public void onClearMessages(ClearEvent event) { }
}
