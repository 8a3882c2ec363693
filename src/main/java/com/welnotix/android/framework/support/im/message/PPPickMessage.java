/*
 * Carries one text field as a Rong IM message content registered under the tag MM:BusinessMsg.
 * Peers exchange the text as UTF-8 JSON through encode and the byte-array constructor. Android
 * components pass it through writeToParcel and the Parcel constructor, which must agree on field
 * order.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 拾取消息
 */
@SuppressWarnings("RedundantNoArgConstructor")
@MessageTag(value = "MM:BusinessMsg", flag = 16)
public class PPPickMessage extends MessageContent {

    private String content;

    /**
     * Builds the message from received bytes. A null array makes the String constructor throw; the
     * exception is caught and jsonStr stays null, so parsing is skipped and content stays null.
     */
    public PPPickMessage(final byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsonStr != null) {
            try {
                final JSONObject jsonObj = new JSONObject(jsonStr);
                // Only a present key sets content: {"content":"hi"} gives hi, while {} leaves
                // content null.
                if (jsonObj.has("content")) {
                    content = jsonObj.optString("content");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected PPPickMessage() {
    }

    /**
     * Factory for outgoing messages; it uses the protected no-arg constructor, so nothing is
     * parsed.
     */
    public static PPPickMessage obtain(String content) {
        PPPickMessage model = new PPPickMessage();
        model.setContent(content);
        return model;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // org.json drops a key whose value is null, so a null content encodes as {} with no
            // content field.
            jsonObj.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            return (jsonObj.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    public PPPickMessage(final Parcel in) {
        // Reads the single string written by writeToParcel; the two must stay in step if fields
        // are added.
        setContent(ParcelUtils.readFromParcel(in));
    }


    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        ParcelUtils.writeToParcel(dest, getContent());
    }

    public static final Parcelable.Creator<PPPickMessage> CREATOR = new Parcelable.Creator<PPPickMessage>() {

        @Override
        public PPPickMessage createFromParcel(final Parcel source) {
            return new PPPickMessage(source);
        }

        @Override
        public PPPickMessage[] newArray(final int size) {
            return new PPPickMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "PPPickMessage{" +
                ", content='" + content + '\'' +
                '}';
    }
}
