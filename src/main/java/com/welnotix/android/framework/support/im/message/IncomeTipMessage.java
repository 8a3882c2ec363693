/*
 * Carries an income tip as a RongCloud message content tagged "MM:IncomeTipMsg" with flag NONE,
 * holding a user id, an intimacy increment and tip text. The JSON form puts the increment and id
 * at top level under snake_case keys and nests the text as content.text. The parcel form writes
 * increment, id and text in that order, and the Parcel constructor must read them in the same
 * order.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

@MessageTag(flag = MessageTag.NONE, value = "MM:IncomeTipMsg")
public class IncomeTipMessage extends MessageContent {
    public static final Parcelable.Creator<IncomeTipMessage> CREATOR = new Parcelable.Creator<IncomeTipMessage>() {
        @Override
        public IncomeTipMessage createFromParcel(Parcel in) {
            return new IncomeTipMessage(in);
        }

        @Override
        public IncomeTipMessage[] newArray(int size) {
            return new IncomeTipMessage[size];
        }
    };
    private String incomeUserId;
    private int addIntimateVal;
    /**
     * Starts empty and stays empty when decoded JSON has no content object; a content object
     * without "text" also gives an empty string, since optString defaults to "".
     */
    private String tipMsg = "";

    public IncomeTipMessage(Parcel in) {
        this.addIntimateVal = ParcelUtils.readIntFromParcel(in);
        this.incomeUserId = ParcelUtils.readFromParcel(in);
        this.tipMsg = ParcelUtils.readFromParcel(in);
    }

    /**
     * Null data leaves the defaults: null id, 0 increment, empty text. A body that isn't a JSON
     * object throws at parsing and leaves the same defaults.
     */
    public IncomeTipMessage(byte[] data) {
        if (data == null) {
            return;
        }
        try {
            String jsonStr = new String(data, StandardCharsets.UTF_8);
            JSONObject jsonObj = new JSONObject(jsonStr);
            addIntimateVal = jsonObj.optInt("add_intimate_val", 0);
            // A missing id becomes "" here, unlike the null left by a null-data message.
            incomeUserId = jsonObj.optString("income_user_id", "");
            JSONObject content = jsonObj.optJSONObject("content");
            if (content != null) {
                tipMsg = content.optString("text");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getIncomeUserId() {
        return incomeUserId;
    }

    public void setIncomeUserId(String incomeUserId) {
        this.incomeUserId = incomeUserId;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }

    public int getAddIntimateVal() {
        return addIntimateVal;
    }

    public void setAddIntimateVal(int addIntimateVal) {
        this.addIntimateVal = addIntimateVal;
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject body = new JSONObject();
            body.put("add_intimate_val", addIntimateVal);
            body.put("income_user_id", incomeUserId);

            final JSONObject content = new JSONObject();
            content.put("text", tipMsg);

            body.put("content", content);

            return body.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON throws, so callers get an empty payload rather than
        // null.
        return new byte[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.addIntimateVal);
        ParcelUtils.writeToParcel(dest, this.incomeUserId);
        ParcelUtils.writeToParcel(dest, this.tipMsg);
    }
}
