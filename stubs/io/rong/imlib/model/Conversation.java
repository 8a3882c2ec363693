// Stand-in for RongCloud's io.rong.imlib.model.Conversation (not served): one conversation as computed
// by the in-memory store from its stored messages (latest message, unread count, top and notify flags).
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Mutable record of one conversation, with two enums that map integer codes to constants: an
 * unmatched type code gives PRIVATE, and any status code other than 0 gives NOTIFY. The Parcel
 * writer and the Parcel constructor use the same field order and carry only twelve fields. A null
 * type is written as 0, which reads back as NONE. After a round trip, received status, sent
 * status, sender name and latest message content come back null, mentioned count comes back 0,
 * notification status comes back NOTIFY and channel id comes back empty, from their initializers.
 */
public class Conversation implements Parcelable {

    public enum ConversationType {
        NONE(0, "none"), PRIVATE(1, "private"), DISCUSSION(2, "discussion"), GROUP(3, "group"),
        CHATROOM(4, "chatroom"), CUSTOMER_SERVICE(5, "customer_service"), SYSTEM(6, "system"),
        APP_PUBLIC_SERVICE(7, "app_public_service"), PUBLIC_SERVICE(8, "public_service"),
        PUSH_SERVICE(9, "push_service"), ENCRYPTED(11, "encrypted"), RTC_ROOM(12, "rtc_room");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() { return value; }
        public String getName() { return name; }

        public static ConversationType setValue(int code) {
            for (ConversationType t : values()) if (t.value == code) return t;
            return PRIVATE;
        }
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB(0), NOTIFY(1);
        private final int value;
        ConversationNotificationStatus(int value) { this.value = value; }
        public int getValue() { return value; }
        public static ConversationNotificationStatus setValue(int code) { return code == 0 ? DO_NOT_DISTURB : NOTIFY; }
    }

    private ConversationType conversationType;
    private String targetId;
    private String conversationTitle;
    private String portraitUrl;
    private int unreadMessageCount;
    private boolean isTop;
    private Message.ReceivedStatus receivedStatus;
    private Message.SentStatus sentStatus;
    private long receivedTime;
    private long sentTime;
    private String objectName;
    private String senderUserId;
    private String senderUserName;
    private int latestMessageId;
    private MessageContent latestMessage;
    private String draft;
    private ConversationNotificationStatus notificationStatus = ConversationNotificationStatus.NOTIFY;
    private int mentionedCount;
    private String channelId = "";

    public Conversation() {
    }

    public static Conversation obtain(ConversationType type, String targetId, String title) {
        Conversation c = new Conversation();
        c.conversationType = type;
        c.targetId = targetId;
        c.conversationTitle = title;
        return c;
    }

    public ConversationType getConversationType() { return conversationType; }
    public void setConversationType(ConversationType t) { this.conversationType = t; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public String getConversationTitle() { return conversationTitle; }
    public void setConversationTitle(String title) { this.conversationTitle = title; }
    public String getPortraitUrl() { return portraitUrl; }
    public void setPortraitUrl(String url) { this.portraitUrl = url; }
    public int getUnreadMessageCount() { return unreadMessageCount; }
    public void setUnreadMessageCount(int count) { this.unreadMessageCount = count; }
    public boolean isTop() { return isTop; }
    public void setTop(boolean top) { this.isTop = top; }
    public Message.ReceivedStatus getReceivedStatus() { return receivedStatus; }
    public void setReceivedStatus(Message.ReceivedStatus s) { this.receivedStatus = s; }
    public Message.SentStatus getSentStatus() { return sentStatus; }
    public void setSentStatus(Message.SentStatus s) { this.sentStatus = s; }
    public long getReceivedTime() { return receivedTime; }
    public void setReceivedTime(long t) { this.receivedTime = t; }
    public long getSentTime() { return sentTime; }
    public void setSentTime(long t) { this.sentTime = t; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String name) { this.objectName = name; }
    public String getSenderUserId() { return senderUserId; }
    public void setSenderUserId(String id) { this.senderUserId = id; }
    public String getSenderUserName() { return senderUserName; }
    public void setSenderUserName(String name) { this.senderUserName = name; }
    public int getLatestMessageId() { return latestMessageId; }
    public void setLatestMessageId(int id) { this.latestMessageId = id; }
    public MessageContent getLatestMessage() { return latestMessage; }
    public void setLatestMessage(MessageContent content) { this.latestMessage = content; }
    public String getDraft() { return draft; }
    public void setDraft(String draft) { this.draft = draft; }
    public ConversationNotificationStatus getNotificationStatus() { return notificationStatus; }
    public void setNotificationStatus(ConversationNotificationStatus s) { this.notificationStatus = s; }
    public int getMentionedCount() { return mentionedCount; }
    public void setMentionedCount(int count) { this.mentionedCount = count; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conversationType == null ? 0 : conversationType.getValue());
        dest.writeString(targetId);
        dest.writeString(conversationTitle);
        dest.writeString(portraitUrl);
        dest.writeInt(unreadMessageCount);
        dest.writeInt(isTop ? 1 : 0);
        dest.writeLong(sentTime);
        dest.writeLong(receivedTime);
        dest.writeString(objectName);
        dest.writeString(senderUserId);
        dest.writeInt(latestMessageId);
        dest.writeString(draft);
    }

    protected Conversation(Parcel in) {
        conversationType = ConversationType.setValue(in.readInt());
        targetId = in.readString();
        conversationTitle = in.readString();
        portraitUrl = in.readString();
        unreadMessageCount = in.readInt();
        isTop = in.readInt() == 1;
        sentTime = in.readLong();
        receivedTime = in.readLong();
        objectName = in.readString();
        senderUserId = in.readString();
        latestMessageId = in.readInt();
        draft = in.readString();
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
        @Override public Conversation createFromParcel(Parcel in) { return new Conversation(in); }
        @Override public Conversation[] newArray(int size) { return new Conversation[size]; }
    };
}
