// Stand-in for RongCloud IMKit's io.rong.imkit.model.UiMessage (not served): a message as shown in the
// chat list, with the row's UI state (edit/selected/playing/progress).
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.Map;

public class UiMessage {
    private Message message;
    private UserInfo userInfo;
    private int state;
    private int progress;
    private boolean isEdit;
    private boolean isSelected;
    private boolean isPlaying;
    private String nickname;
    private String destructTime;

    public UiMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() { return message; }
    public void setMessage(Message message) { this.message = message; }
    public MessageContent getContent() { return message == null ? null : message.getContent(); }
    public void setContent(MessageContent content) { if (message != null) message.setContent(content); }
    public int getMessageId() { return message == null ? 0 : message.getMessageId(); }
    public String getObjectName() { return message == null ? null : message.getObjectName(); }
    public String getTargetId() { return message == null ? null : message.getTargetId(); }
    public Conversation.ConversationType getConversationType() { return message == null ? null : message.getConversationType(); }
    public Message.MessageDirection getMessageDirection() { return message == null ? null : message.getMessageDirection(); }
    public String getSenderUserId() { return message == null ? null : message.getSenderUserId(); }
    public long getSentTime() { return message == null ? 0 : message.getSentTime(); }
    public long getReceivedTime() { return message == null ? 0 : message.getReceivedTime(); }
    public long getReadTime() { return message == null ? 0 : message.getReadTime(); }
    public Message.SentStatus getSentStatus() { return message == null ? null : message.getSentStatus(); }
    public void setSentStatus(Message.SentStatus status) { if (message != null) message.setSentStatus(status); }
    public String getExtra() { return message == null ? null : message.getExtra(); }
    public void setExtra(String extra) { if (message != null) message.setExtra(extra); }
    public Map<String, String> getExpansion() { return message == null ? null : message.getExpansion(); }
    public void setExpansion(Map<String, String> expansion) {
        if (message != null) message.setExpansion(expansion == null ? null : new java.util.HashMap<>(expansion));
    }
    public String getUId() { return message == null ? null : message.getUId(); }
    public UserInfo getUserInfo() { return userInfo; }
    public void setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    /** Seconds left of a burn-after-reading countdown, as shown. */
    public String getDestructTime() { return destructTime; }
    public void setDestructTime(String time) { this.destructTime = time; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public boolean isEdit() { return isEdit; }
    public void setEdit(boolean edit) { this.isEdit = edit; }
    public boolean isSelected() { return isSelected; }
    public void setSelected(boolean selected) { this.isSelected = selected; }
    public boolean isPlaying() { return isPlaying; }
    public void setPlaying(boolean playing) { this.isPlaying = playing; }
}
