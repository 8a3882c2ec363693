// Stand-in for RongCloud's io.rong.imlib.model.Message (not served): one stored message with its
// conversation, direction, statuses, times, object name (from the content's MessageTag) and content.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import java.util.HashMap;
import java.util.Map;

public class Message implements Parcelable {

    public enum MessageDirection {
        SEND(1), RECEIVE(2);
        private final int value;
        MessageDirection(int value) { this.value = value; }
        public int getValue() { return value; }
        public static MessageDirection setValue(int code) { return code == 2 ? RECEIVE : SEND; }
    }

    public enum SentStatus {
        SENDING(10), FAILED(20), SENT(30), RECEIVED(40), READ(50), DESTROYED(60), CANCELED(70);
        private final int value;
        SentStatus(int value) { this.value = value; }
        public int getValue() { return value; }
        public static SentStatus setValue(int code) {
            for (SentStatus s : values()) if (s.value == code) return s;
            return SENDING;
        }
    }

    /** Read / listened / downloaded flags of a received message. */
    public static class ReceivedStatus {
        private int flag;
        public ReceivedStatus(int flag) { this.flag = flag; }
        public int getFlag() { return flag; }
        public boolean isRead() { return (flag & 1) == 1; }
        public void setRead() { flag |= 1; }
        public boolean isListened() { return (flag & 2) == 2; }
        public void setListened() { flag |= 2; }
        public boolean isDownload() { return (flag & 4) == 4; }
        public void setDownload() { flag |= 4; }
        public boolean isRetrieved() { return (flag & 8) == 8; }
        public void setRetrieved() { flag |= 8; }
    }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private int messageId;
    private MessageDirection messageDirection = MessageDirection.SEND;
    private String senderUserId;
    private ReceivedStatus receivedStatus = new ReceivedStatus(0);
    private SentStatus sentStatus = SentStatus.SENDING;
    private long receivedTime;
    private long sentTime;
    private String objectName;
    private MessageContent content;
    private String extra;
    private String UId;
    private String channelId = "";
    private boolean canIncludeExpansion;
    private HashMap<String, String> expansion;
    private boolean isOffline;
    private long readTime;

    public Message() {
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message m = new Message();
        m.targetId = targetId;
        m.conversationType = type;
        m.setContent(content);
        return m;
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, String channelId, MessageContent content) {
        Message m = obtain(targetId, type, content);
        m.channelId = channelId;
        return m;
    }

    /** Copy used by the in-memory store so callers never share a stored instance. */
    public Message copy() {
        Message m = new Message();
        m.conversationType = conversationType;
        m.targetId = targetId;
        m.messageId = messageId;
        m.messageDirection = messageDirection;
        m.senderUserId = senderUserId;
        m.receivedStatus = new ReceivedStatus(receivedStatus == null ? 0 : receivedStatus.getFlag());
        m.sentStatus = sentStatus;
        m.receivedTime = receivedTime;
        m.sentTime = sentTime;
        m.objectName = objectName;
        m.content = content;
        m.extra = extra;
        m.UId = UId;
        m.channelId = channelId;
        m.canIncludeExpansion = canIncludeExpansion;
        m.expansion = expansion == null ? null : new HashMap<>(expansion);
        m.isOffline = isOffline;
        m.readTime = readTime;
        return m;
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }
    public void setConversationType(Conversation.ConversationType type) { this.conversationType = type; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public int getMessageId() { return messageId; }
    public void setMessageId(int messageId) { this.messageId = messageId; }
    public MessageDirection getMessageDirection() { return messageDirection; }
    public void setMessageDirection(MessageDirection d) { this.messageDirection = d; }
    public String getSenderUserId() { return senderUserId; }
    public void setSenderUserId(String id) { this.senderUserId = id; }
    public ReceivedStatus getReceivedStatus() { return receivedStatus; }
    public void setReceivedStatus(ReceivedStatus s) { this.receivedStatus = s; }
    public SentStatus getSentStatus() { return sentStatus; }
    public void setSentStatus(SentStatus s) { this.sentStatus = s; }
    public long getReceivedTime() { return receivedTime; }
    public void setReceivedTime(long t) { this.receivedTime = t; }
    public long getSentTime() { return sentTime; }
    public void setSentTime(long t) { this.sentTime = t; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String name) { this.objectName = name; }
    public MessageContent getContent() { return content; }

    public void setContent(MessageContent content) {
        this.content = content;
        if (content != null) {
            MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
            if (tag != null) objectName = tag.value();
        }
    }

    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public String getUId() { return UId; }
    public void setUId(String uid) { this.UId = uid; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public boolean isCanIncludeExpansion() { return canIncludeExpansion; }
    public boolean getCanIncludeExpansion() { return canIncludeExpansion; }
    public void setCanIncludeExpansion(boolean can) { this.canIncludeExpansion = can; }
    public HashMap<String, String> getExpansion() { return expansion; }
    public void setExpansion(HashMap<String, String> expansion) { this.expansion = expansion; }
    public long getReadTime() { return readTime; }
    public void setReadTime(long readTime) { this.readTime = readTime; }
    public boolean isOffline() { return isOffline; }
    public void setOffline(boolean offline) { this.isOffline = offline; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationType == null ? null : conversationType.name());
        dest.writeString(targetId);
        dest.writeInt(messageId);
        dest.writeInt(messageDirection == null ? 1 : messageDirection.getValue());
        dest.writeString(senderUserId);
        dest.writeInt(receivedStatus == null ? 0 : receivedStatus.getFlag());
        dest.writeInt(sentStatus == null ? 10 : sentStatus.getValue());
        dest.writeLong(receivedTime);
        dest.writeLong(sentTime);
        dest.writeString(objectName);
        dest.writeParcelable(content, 0);
        dest.writeString(extra);
        dest.writeString(UId);
    }

    protected Message(Parcel in) {
        String type = in.readString();
        conversationType = type == null ? null : Conversation.ConversationType.valueOf(type);
        targetId = in.readString();
        messageId = in.readInt();
        messageDirection = MessageDirection.setValue(in.readInt());
        senderUserId = in.readString();
        receivedStatus = new ReceivedStatus(in.readInt());
        sentStatus = SentStatus.setValue(in.readInt());
        receivedTime = in.readLong();
        sentTime = in.readLong();
        objectName = in.readString();
        content = in.readParcelable(Message.class.getClassLoader());
        extra = in.readString();
        UId = in.readString();
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override public Message createFromParcel(Parcel in) { return new Message(in); }
        @Override public Message[] newArray(int size) { return new Message[size]; }
    };
}
