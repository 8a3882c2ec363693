/*
 * Describes a tip tied to video calls: free-form extra data, a user ID, content text, a type, a
 * category, a repeat flag, secondary content and a call UID. An instance is built in one of three
 * ways: from UTF-8 JSON bytes received over RongCloud, from a Parcel, or locally through obtain(),
 * which fills five of the fields. encode() writes all eight fields back as JSON. writeToParcel()
 * writes them through the getters, in the order the Parcel constructor reads them.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提示消息
 */
@MessageTag(value = "cus:VideoTipMessage", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class VideoTipMessage extends MessageContent {

    /**
     * Kept in this class and exposed through the overridden getExtra() and setExtra(), which the
     * JSON and Parcel methods all go through or read directly.
     */
    private String extra;

    private String userID;

    private String content;

    private String type;

    private String category;

    private boolean repeat;

    /**
     * A boxed Long, so it stays null until set, for example after obtain() or when the received
     * JSON has no callUid key.
     */
    private Long callUid;

    public String getCategory() {
        // A null category reads as "VIDEO". Because writeToParcel() goes through this getter, a
        // copy made from a Parcel carries "VIDEO" even when the source field was null, whereas
        // encode() writes the raw field and leaves the key out.
        return category == null ? "VIDEO" : category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getOtherContent() {
        return otherContent;
    }

    public void setOtherContent(String otherContent) {
        this.otherContent = otherContent;
    }

    private String otherContent;

    public boolean isRepeat() {
        return repeat;
    }

    public Long getCallUid() {
        return callUid;
    }

    public void setCallUid(Long callUid) {
        this.callUid = callUid;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    @Override
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public VideoTipMessage(byte[] data) {

        // Starting from null lets the JSON step be skipped when building the string fails, for
        // example when data is null.
        String jsonStr = null;

        try {
            jsonStr = new String(data, Charset.forName("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsonStr != null) {

            try {
                JSONObject jsonObj = new JSONObject(jsonStr);

                // Each setter runs only when its key exists, so missing keys leave fields null or
                // false. A callUid that is present but not numeric becomes 0 through optLong
                // rather than null.
                if (jsonObj.has("extra")) {
                    setExtra(jsonObj.optString("extra"));
                }

                if (jsonObj.has("userID")) {
                    setUserID(jsonObj.optString("userID"));
                }

                if (jsonObj.has("content")) {
                    setContent(jsonObj.optString("content"));
                }

                if (jsonObj.has("type")) {
                    setType(jsonObj.optString("type"));
                }

                if (jsonObj.has("category")) {
                    setCategory(jsonObj.optString("category"));
                }

                if (jsonObj.has("repeat")) {
                    setRepeat(jsonObj.optBoolean("repeat"));
                }

                if (jsonObj.has("otherContent")) {
                    setOtherContent(jsonObj.optString("otherContent"));
                }

                if (jsonObj.has("callUid")) {
                    setCallUid(jsonObj.optLong("callUid"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used by obtain(). The repeat flag starts false and every other field starts null.
     */
    protected VideoTipMessage() {
    }

    /**
     * Fills only five fields. The repeat flag stays false, and otherContent and callUid stay null
     * until their setters are called.
     */
    public static VideoTipMessage obtain(String extra, String userID, String content, String type, String category) {

        VideoTipMessage model = new VideoTipMessage();

        model.setExtra(extra);
        model.setUserID(userID);
        model.setContent(content);
        model.setType(type);
        model.setCategory(category);

        return model;
    }

    @Override
    public byte[] encode() {

        // The object is created outside the try block so that, if a put() throws, the keys added
        // before it are still serialized by the second block. Null strings and a null callUid are
        // dropped by put(), so decoding these bytes leaves those fields null again.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("extra", extra);
            jsonObj.put("userID", userID);
            jsonObj.put("content", content);
            jsonObj.put("type", type);
            jsonObj.put("category", category);
            jsonObj.put("repeat", repeat);
            jsonObj.put("otherContent", otherContent);
            jsonObj.put("callUid", callUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            return jsonObj.toString().getBytes(Charset.forName("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new byte[0];
    }

    /**
     * Reads in exactly the order writeToParcel() writes: five strings, the flag as an int where 1
     * means true, one more string, then the call UID as a long.
     */
    public VideoTipMessage(Parcel dest) {
        setExtra(ParcelUtils.readFromParcel(dest));
        setUserID(ParcelUtils.readFromParcel(dest));
        setContent(ParcelUtils.readFromParcel(dest));
        setType(ParcelUtils.readFromParcel(dest));
        setCategory(ParcelUtils.readFromParcel(dest));
        setRepeat(ParcelUtils.readIntFromParcel(dest) == 1);
        setOtherContent(ParcelUtils.readFromParcel(dest));
        setCallUid(ParcelUtils.readLongFromParcel(dest));
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelUtils.writeToParcel(parcel, getExtra());
        ParcelUtils.writeToParcel(parcel, getUserID());
        ParcelUtils.writeToParcel(parcel, getContent());
        ParcelUtils.writeToParcel(parcel, getType());
        ParcelUtils.writeToParcel(parcel, getCategory());
        ParcelUtils.writeToParcel(parcel, isRepeat() ? 1 : 0);
        ParcelUtils.writeToParcel(parcel, getOtherContent());
        ParcelUtils.writeToParcel(parcel, getCallUid());
    }

    public static final Parcelable.Creator<VideoTipMessage> CREATOR = new Parcelable.Creator<VideoTipMessage>() {

        @Override
        public VideoTipMessage createFromParcel(Parcel source) {
            return new VideoTipMessage(source);
        }

        @Override
        public VideoTipMessage[] newArray(int size) {
            return new VideoTipMessage[size];
        }
    };

    @Override
    public String toString() {
        // Used for logging. Unset strings print as the text null.
        return "VideoTipMessage{" +
                "extra='" + extra + '\'' +
                ", userID='" + userID + '\'' +
                ", content='" + content + '\'' +
                ", type='" + type + '\'' +
                ", category='" + category + '\'' +
                ", repeat=" + repeat +
                ", callUid=" + callUid +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
