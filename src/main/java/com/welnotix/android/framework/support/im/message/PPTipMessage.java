/*
 * Carries a plain text tip with an extra string and a user id as a RongCloud message registered
 * under "MM:TipMsg". Instances come from obtain, from UTF-8 JSON bytes or from a Parcel, and
 * encode and writeToParcel send the same three fields back out.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

@MessageTag(value = "MM:TipMsg", flag = MessageTag.ISPERSISTED)
public class PPTipMessage extends MessageContent {

    /**
     * Overrides the MessageContent accessor so that extra refers to this class's own field, which
     * is the one encode and the parcel carry.
     */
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

    private String extra;
    private String userID;

    private String content;

    /**
     * Null data returns early with all fields null. Malformed JSON prints the stack trace and also
     * leaves them null, since the JSONObject constructor fails before any assignment.
     */
    public PPTipMessage(byte[] data) {
        if (data == null) return;
        try {
            String jsonStr = new String(data, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("extra"))
                extra = jsonObject.optString("extra");
            if (jsonObject.has("userID"))
                userID = jsonObject.optString("userID");
            if (jsonObject.has("content"))
                content = jsonObject.optString("content");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Kept protected so that outside callers build instances through obtain.
     */
    protected PPTipMessage() {

    }
    public static PPTipMessage obtain(String extra, String userID, String content) {
        PPTipMessage instance = new  PPTipMessage();
        instance.setExtra(extra);
        instance.setUserID(userID);
        instance.setContent(content);
        return instance;
    }


    /**
     * All three keys are put, but org.json drops any whose value is null. A null field is
     * therefore absent from the payload and decodes back to null.
     */
    @Override
    public byte[] encode() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("extra", extra);
            jsonObject.put("userID", userID);
            jsonObject.put("content", content);
            return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * Reads extra, userID and content in the order writeToParcel writes them.
     */
    public PPTipMessage(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
        setUserID(ParcelUtils.readFromParcel(in));
        setContent(ParcelUtils.readFromParcel(in));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelUtils.writeToParcel(parcel, getExtra());
        ParcelUtils.writeToParcel(parcel, getUserID());
        ParcelUtils.writeToParcel(parcel, getContent());
    }

    public static final Parcelable.Creator<PPTipMessage> CREATOR = new Creator<PPTipMessage>() {

        @Override
        public PPTipMessage createFromParcel(Parcel source) {
            return new PPTipMessage(source);
        }

        @Override
        public PPTipMessage[] newArray(int size) {
            return new PPTipMessage[size];
        }
    };



    @Override
    public String toString() {
        return "RoomMessageSayHello{ " +
                "extra='" + extra + '\'' +
                ", userID='" + userID + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
