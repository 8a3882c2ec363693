/*
 * Represents a red-packet notification with an id, display text, an integer status and a packet
 * type string that defaults to LUCK. Incoming bytes are parsed as UTF-8 JSON, and encode rebuilds
 * the JSON from the fields. obtain creates a fresh instance with the first three fields set. The
 * Parcel constructor and writeToParcel move the same four fields in a fixed order: text, id,
 * status, type.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * @Description 红包消息
 */
@SuppressWarnings({"ConstantConditions", "RedundantNoArgConstructor"})
@MessageTag(value = "PP:FamilyRedPacketMsgXxl", flag = MessageTag.ISCOUNTED)
public class PPRedPacketMessage extends MessageContent {

    // Field initializers run before this body, so redPacketType is already LUCK and keeps that
    // value unless the JSON carries red_packet_type. A null array or malformed JSON throws, is
    // caught, and leaves the fields at their defaults.
    public PPRedPacketMessage(final byte[] data) {
        try {
            String jsonStr = new String(data, StandardCharsets.UTF_8);
            // An empty payload returns early, keeping id and text null and status 0.
            if (TextUtils.isEmpty(jsonStr)) return;

            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("id")) id = jsonObj.optString("id");
            if (jsonObj.has("text")) text = jsonObj.optString("text");
            if (jsonObj.has("status")) status = jsonObj.optInt("status");
            if (jsonObj.has("red_packet_type")) redPacketType = jsonObj.optString("red_packet_type", "LUCK");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected PPRedPacketMessage() {
    }

    private String id;
    private String text;
    private int status;
    private String redPacketType = "LUCK";

    public String getRedPacketType() {
        return redPacketType;
    }

    public void setRedPacketType(String redPacketType) {
        this.redPacketType = redPacketType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    // Null is reported as an empty string, so callers never see null from this getter or from
    // getText.
    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public static Parcelable.Creator<PPRedPacketMessage> getCREATOR() {
        return CREATOR;
    }

    // The content argument becomes the text field, and redPacketType keeps its default LUCK.
    public static PPRedPacketMessage obtain(String id, String content, int status) {
        PPRedPacketMessage model = new PPRedPacketMessage();
        model.setId(id);
        model.setText(content);
        model.setStatus(status);
        return model;
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject jsonObject = new JSONObject();
            // A null id or text is dropped from the output by org.json, while status and type are
            // always written. For example, obtain(null, null, 1) encodes as
            // {"status":1,"red_packet_type":"LUCK"}.
            jsonObject.put("id", id);
            jsonObject.put("text", text);
            jsonObject.put("status", status);
            jsonObject.put("red_packet_type", redPacketType);

            return (jsonObject.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    public PPRedPacketMessage(final Parcel in) {
        setText(ParcelUtils.readFromParcel(in));
        setId(ParcelUtils.readFromParcel(in));
        setStatus(ParcelUtils.readIntFromParcel(in));
        setRedPacketType(ParcelUtils.readFromParcel(in));
    }


    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Writes through the getters, so a null id or text crosses the parcel as an empty string.
        // The write order must mirror the reads in the Parcel constructor.
        ParcelUtils.writeToParcel(dest, getText());
        ParcelUtils.writeToParcel(dest, getId());
        ParcelUtils.writeToParcel(dest, Integer.valueOf(getStatus()));
        ParcelUtils.writeToParcel(dest, getRedPacketType());
    }

    public static final Parcelable.Creator<PPRedPacketMessage> CREATOR = new Parcelable.Creator<PPRedPacketMessage>() {

        @Override
        public PPRedPacketMessage createFromParcel(final Parcel source) {
            return new PPRedPacketMessage(source);
        }

        @Override
        public PPRedPacketMessage[] newArray(final int size) {
            return new PPRedPacketMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "PPRedPacketMessage{" +
                "id='" + id + '\'' +
                ", text='" + text + '\'' +
                ", status=" + status +
                ", redPacketType='" + redPacketType + '\'' +
                '}';
    }
}
