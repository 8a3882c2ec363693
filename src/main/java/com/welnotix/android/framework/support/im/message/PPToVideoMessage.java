/*
 * Carries a single optional text string as a RongCloud message registered under "To:Video". The
 * text is converted to and from UTF-8 JSON for sending, and written to or read from a Parcel in
 * the same single-field layout.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * im 转视频消息
 */
@MessageTag(value = "To:Video", flag = MessageTag.ISCOUNTED)
public class PPToVideoMessage extends MessageContent {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public PPToVideoMessage() {
    }

    /**
     * Reads the single value that writeToParcel writes.
     */
    public PPToVideoMessage(Parcel in) {
        text = ParcelUtils.readFromParcel(in);
    }

    /**
     * Leaves text null when the "text" key is missing, the data is null or the JSON cannot be
     * parsed; failures only print a stack trace.
     */
    public PPToVideoMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("text")) {
                this.text = jsonObject.optString("text");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null text yields an empty object {}, which decodes back to null text. If building the JSON
     * throws, the result is an empty byte array.
     */
    @Override
    public byte[] encode() {
        try {
            JSONObject jsonObject = new JSONObject();
            if (text != null)
                jsonObject.put("text", text);
            return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelUtils.writeToParcel(parcel, text);
    }

    public static final Parcelable.Creator<PPToVideoMessage> CREATOR = new Creator<PPToVideoMessage>() {
        @Override
        public PPToVideoMessage createFromParcel(Parcel source) {
            return new PPToVideoMessage(source);
        }

        @Override
        public PPToVideoMessage[] newArray(int size) {
            return new PPToVideoMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
