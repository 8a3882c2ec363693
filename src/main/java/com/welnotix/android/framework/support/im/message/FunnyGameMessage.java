/*
 * Carries a game result as a type string and an integer value, stored and counted as a chat
 * message. It also holds a local showAnim flag that encode never writes and the byte[] constructor
 * never reads. obtain builds outgoing messages with showAnim set, while messages decoded from
 * bytes keep it false. The parcel path carries the flag as 1 or 0, so it survives passing between
 * components. equals and hashCode look only at type and value.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.rlog.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.json.JSONObject;

@MessageTag(value = "PP:FamilyFunnyMsgXxl", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class FunnyGameMessage extends MessageContent {
    private static final String TAG = "FunnyGameMessage";
    private String type;
    private int value;
    /**
     * Defaults to false. It is set only by obtain, by setShowAnim, or when read from a parcel.
     */
    private boolean showAnim = false;

    /**
     * Used by obtain. The fields stay at their defaults until the setters run.
     */
    public FunnyGameMessage() {

    }

    /**
     * Reads type, value and the flag in the order writeToParcel writes them. The flag is true only
     * when the stored int is exactly 1.
     */
    public FunnyGameMessage(Parcel in) {
        setType(ParcelUtils.readFromParcel(in));
        setValue(ParcelUtils.readIntFromParcel(in));
        setShowAnim(ParcelUtils.readIntFromParcel(in) == 1);
    }

    public static final Parcelable.Creator<FunnyGameMessage> CREATOR = new Parcelable.Creator<FunnyGameMessage>() {
        @Override
        public FunnyGameMessage createFromParcel(Parcel in) {
            return new FunnyGameMessage(in);
        }

        @Override
        public FunnyGameMessage[] newArray(int size) {
            return new FunnyGameMessage[size];
        }
    };

    /**
     * Null data is logged and returns. Only "type" and "value" are read, each only when present,
     * so showAnim stays false on messages decoded here.
     */
    public FunnyGameMessage(byte[] data) {
        if (data == null) {
            RLog.e(TAG, "data is null ");
            return;
        }
        try {
            String jsonStr = new String(data, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("type")) {
                type = jsonObject.optString("type");
            }
            if (jsonObject.has("value")) {
                value = jsonObject.optInt("value");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a local message and marks showAnim true, unlike messages decoded from bytes.
     */
    public static FunnyGameMessage obtain(String type, int value) {
        FunnyGameMessage message = new FunnyGameMessage();
        message.setType(type);
        message.setValue(value);
        message.setShowAnim(true);
        return message;
    }

    public boolean isShowAnim() {
        return showAnim;
    }

    public void setShowAnim(boolean showAnim) {
        this.showAnim = showAnim;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * type is left out when null or empty, while value is always written, including 0. The flag is
     * not encoded.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(type)) {
                jsonObj.put("type", type);
            }
            jsonObj.put("value", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, value);
        ParcelUtils.writeToParcel(dest, showAnim ? 1 : 0);
    }

    /**
     * Two messages are equal when type and value match, whatever showAnim is. A message built with
     * obtain therefore equals its decoded copy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FunnyGameMessage that = (FunnyGameMessage) o;
        return Objects.equals(type, that.type) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        // Consistent with equals. For type "a" (hash 97) and value 3 the result is 97*31+3 = 3010,
        // and a null type counts as 0.
        return (type != null ? type.hashCode() : 0) * 31 + value;
    }
}
