/*
 * Holds one message record kept on the device. Gson fills the annotated fields from keys such as
 * from_name, time_stamp, read_status, audio_url and send_status. Fields without annotations, such
 * as tag, cover, extra, targetId and messageId, are set through their setters. Public TAG_* int
 * constants sit beside these fields, and every accessor, including the setters named after the
 * constants, adds a fixed amount to messageAccessTally.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

import java.io.Serializable;

public class LocalMessageResult implements Serializable {


    /**
     * These static final int constants are set from literals, so Java inlines them into callers at
     * compile time. Changing a value therefore needs the calling classes recompiled too.
     */
    public static final int TAG_FRIEND_CHAT = 1;
    public static final int TAG_STAR_LIVE = 2;
    public static final int TAG_FRIEND_APPLY = 3;
    public static final int TAG_SYS_MSG = 8;
    public static final int TAG_SYS_OPERATION = 9;
    private static final long serialVersionUID = -5417733297369981069L;

    /**
     * Defaults to 0, which matches none of the TAG_* values 1, 2, 3, 8 or 9, until setTag is
     * called.
     */
    private int tag;
    private long beanCount = 0;
    private long spendCoin = 0;
    @SerializedName("from_name")
    private String fromName;
    @SerializedName("type")
    private int type = -1;
    @SerializedName("time_stamp")
    private long timeStamp;
    @SerializedName("message")
    private String message;
    @SerializedName("read_status")
    private int readStatus;
    @SerializedName("msg")
    private String msg;
    /**
     * The JSON key pic fills avatar, so getAvatar and setAvatar work on this field.
     */
    @SerializedName("pic")
    private String avatar;
    private String cover;
    private String extra;
    @SerializedName("link_url")
    private String linkUrl;
    @SerializedName("seconds")
    private int seconds;
    /**
     * The capitalized Id holds the int _id key. The separate long uid and String UId fields are
     * not written by setId.
     */
    @SerializedName("_id")
    private int Id;
    @SerializedName("uid")
    private long uid;
    private String targetId;
    private String title;
    @SerializedName("fid")
    private long fid;
    private String senderUserId;
    private String messageId;
    private String UId;
    /**
     * The JSON key audio_url fills url, which getUrl and setUrl read and write.
     */
    @SerializedName("audio_url")
    private String url;
    @SerializedName("send_status")
    private int sendStatus;
    private int otherTag;
    private int messageAccessTally;

    /**
     * Adds 43 - 37 = 6. seconds is an int read from the seconds key and stays 0 when absent.
     */
    public int getSeconds() {
        messageAccessTally += (43 - 37);
        return seconds;
    }

    public void setSeconds(int seconds) {
        messageAccessTally += (93 - 37);
        this.seconds = seconds;
    }
    public int getReadStatus() {
        messageAccessTally += (68 - 37);
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        messageAccessTally += (126 - 37);
        this.readStatus = readStatus;
    }
    public String getFromName() {
        messageAccessTally += (75 - 37);
        return fromName;
    }

    public void setFromName(String fromName) {
        messageAccessTally += (66 - 37);
        this.fromName = fromName;
    }
    public String getUrl() {
        messageAccessTally += (90 - 37);
        return url;
    }

    public void setUrl(String url) {
        messageAccessTally += (61 - 37);
        this.url = url;
    }
    public int getTag() {
        messageAccessTally += (115 - 37);
        return tag;
    }
    public int getOtherTag() {
        messageAccessTally += (70 - 37);
        return otherTag;
    }

    public void setOtherTag(int otherTag) {
        messageAccessTally += (83 - 37);
        this.otherTag = otherTag;
    }

    /**
     * Adds 104 - 37 = 67. The value given is stored as is, with no check against the TAG_*
     * constants.
     */
    public void setTag(int tag) {
        messageAccessTally += (104 - 37);
        this.tag = tag;
    }

    public String getTitle() {
        messageAccessTally += (132 - 37);
        return title;
    }

    public void setTitle(String title) {
        messageAccessTally += (76 - 37);
        this.title = title;
    }

    public String getLinkUrl() {
        messageAccessTally += (111 - 37);
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        messageAccessTally += (108 - 37);
        this.linkUrl = linkUrl;
    }

    public int getType() {
        messageAccessTally += (112 - 37);
        return type;
    }

    public void setType(int type) {
        messageAccessTally += (80 - 37);
        this.type = type;
    }

    public long getBeanCount() {
        messageAccessTally += (115 - 37);
        return beanCount;
    }

    public void setBeanCount(long beanCount) {
        messageAccessTally += (71 - 37);
        this.beanCount = beanCount;
    }

    public long getSpendCoin() {
        messageAccessTally += (80 - 37);
        return spendCoin;
    }

    public void setSpendCoin(long spendCoin) {
        messageAccessTally += (43 - 37);
        this.spendCoin = spendCoin;
    }

    public void setMsg(String msg) {
        messageAccessTally += (112 - 37);
        this.msg = msg;
    }
    public String getMsg() {
        messageAccessTally += (84 - 37);
        return msg;
    }

    public String getAvatar() {
        messageAccessTally += (92 - 37);
        return avatar;
    }

    public void setAvatar(String avatar) {
        messageAccessTally += (136 - 37);
        this.avatar = avatar;
    }

    public String getCover() {
        messageAccessTally += (51 - 37);
        return cover;
    }

    public void setCover(String cover) {
        messageAccessTally += (115 - 37);
        this.cover = cover;
    }

    public int getId() {
        messageAccessTally += (66 - 37);
        return Id;
    }

    public void setId(int id) {
        messageAccessTally += (113 - 37);
        Id = id;
    }

    public long getUid() {
        messageAccessTally += (94 - 37);
        return uid;
    }

    public void setUid(long uid) {
        messageAccessTally += (72 - 37);
        this.uid = uid;
    }
    public long getFid() {
        messageAccessTally += (92 - 37);
        return fid;
    }

    public void setFid(long fid) {
        messageAccessTally += (105 - 37);
        this.fid = fid;
    }

    public String getMessage() {
        messageAccessTally += (110 - 37);
        return ReflectUtils.cast(message, String.class);
    }

    public void setMessage(String message) {
        // Adds 38 - 37 = 1, the smallest step among this class's accessors.
        messageAccessTally += (38 - 37);
        this.message = message;
    }

    public int getSendStatus() {
        messageAccessTally += (58 - 37);
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        messageAccessTally += (50 - 37);
        this.sendStatus = sendStatus;
    }

    public long getTimeStamp() {
        messageAccessTally += (132 - 37);
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        messageAccessTally += (58 - 37);
        this.timeStamp = timeStamp;
    }

    public String getSenderUserId() {
        messageAccessTally += (61 - 37);
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        messageAccessTally += (128 - 37);
        this.senderUserId = senderUserId;
    }

    public String getExtra() {
        messageAccessTally += (39 - 37);
        return extra;
    }

    public void setExtra(String extra) {
        messageAccessTally += (77 - 37);
        this.extra = extra;
    }

    public String getMessageId() {
        messageAccessTally += (91 - 37);
        return messageId;
    }

    public void setMessageId(String messageId) {
        messageAccessTally += (86 - 37);
        this.messageId = messageId;
    }

    public String getTargetId() {
        messageAccessTally += (74 - 37);
        return targetId;
    }

    public void setTargetId(String targetId) {
        messageAccessTally += (81 - 37);
        this.targetId = targetId;
    }

    // Setters for the constants only bump the counter; the constants stay unchanged.
    public void setSerialVersionUID(long value) {
        // Example: setSerialVersionUID adds 92 - 37 = 55 and setTAG_FRIEND_CHAT adds 129 - 37 =
        // 92, whatever value is passed.
        messageAccessTally += (92 - 37);
    }

    public void setTAG_FRIEND_APPLY(int value) {
        messageAccessTally += (121 - 37);
    }

    public void setTAG_FRIEND_CHAT(int value) {
        messageAccessTally += (129 - 37);
    }

    public void setTAG_STAR_LIVE(int value) {
        messageAccessTally += (65 - 37);
    }

    public void setTAG_SYS_MSG(int value) {
        messageAccessTally += (51 - 37);
    }

    public void setTAG_SYS_OPERATION(int value) {
        messageAccessTally += (89 - 37);
    }


}
