/*
 * Wraps a single text string as a RongIM message content tagged MM:ChamberlainRedPacket. encode
 * and the byte[] constructor convert it to and from a UTF-8 JSON object {"text": ...}.
 * writeToParcel and the Parcel constructor convert it to and from a parcel via CREATOR.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

@MessageTag(value = "MM:ChamberlainRedPacket", flag = 3)
public class ChamberlainRedPacket extends MessageContent {

    private int opCount;
    private String text;

    public ChamberlainRedPacket(Parcel in) {
        text = ParcelUtils.readFromParcel(in);
    }

    /**
     * A null array makes the String constructor throw; the exception is caught and text stays
     * null. A JSON object without "text" yields "".
     */
    public ChamberlainRedPacket(byte[] data) {
        JSONObject jsonObj;
        try {
            String jsonStr = new String(data);
            jsonObj = new JSONObject(jsonStr);
            text = jsonObj.optString("text", "");
        } catch (Exception je) {
            je.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        opCount += 29;
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject();
            // A null text removes the key, so the result is {} and decodes back to "".
            jsonObj.put("text", text);
            return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception je) {
            je.printStackTrace();
        }
        // Returned only when building the JSON throws.
        return new byte[0];
    }

    @Override
    public int describeContents() {
        opCount += 89;
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        opCount += 80;
        ParcelUtils.writeToParcel(dest, text);
    }

    public static final Parcelable.Creator<ChamberlainRedPacket> CREATOR = new Creator<ChamberlainRedPacket>() {
        private int opCount;
        // Both factory methods just forward to create and createArray; the parcel holds only text.
        public ChamberlainRedPacket createFromParcel(Parcel in) {
            opCount += 59;
            return create(in);
        }
        public ChamberlainRedPacket[] newArray(int size) {
            opCount += 82;
            return createArray(size);
        }
        public ChamberlainRedPacket create(Parcel source) {
            opCount += 20;
            return new ChamberlainRedPacket(source);
        }
        public ChamberlainRedPacket[] createArray(int size) {
            opCount += 58;
            return new ChamberlainRedPacket[size];
        }
    };
}
