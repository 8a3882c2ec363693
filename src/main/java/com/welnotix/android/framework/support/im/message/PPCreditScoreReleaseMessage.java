/*
 * Carries a credit-score release notice, made of an int score and a string level, as a custom Rong
 * IM message tagged MM:CreditScoreRelease. The byte constructor parses incoming UTF-8 JSON under
 * the keys score and level, and encode writes the same keys for sending. writeToParcel and the
 * Parcel constructor handle the int first and then the string, and that order must match in both.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.text.TextUtils;

import com.welnotix.android.sdk.lib.util.LogUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

@MessageTag(value = "MM:CreditScoreRelease", flag = MessageTag.NONE)
public class PPCreditScoreReleaseMessage extends MessageContent {
    private int score;
    private String level;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * A null array logs and returns with score 0 and level null. A JSON parse failure is printed
     * and leaves the same defaults, because no field is assigned before the JSONObject is built.
     */
    public PPCreditScoreReleaseMessage(byte[] data) {
        if (data == null) {
            RLog.e("PPCreditScoreReleaseMessage", "data is null ");
            return;
        }
        String jsonStr = new String(data, StandardCharsets.UTF_8);
        LogUtils.logDebug("CreditScoreRelease55", jsonStr);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("score")) {
                this.score = jsonObj.optInt("score");
            }
            if (jsonObj.has("level")) {
                this.level = jsonObj.optString("level");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, score);
        ParcelUtils.writeToParcel(dest, level);
    }


    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("score", score);
            if (!TextUtils.isEmpty(level)) {
                jsonObj.put("level", level);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }


    /**
     * Reads in the order writeToParcel writes: the int, then the string.
     */
    public PPCreditScoreReleaseMessage(Parcel in) {
        score = ParcelUtils.readIntFromParcel(in);
        level = ParcelUtils.readFromParcel(in);
    }

    public PPCreditScoreReleaseMessage() {

    }

    public static final Creator<com.welnotix.android.framework.support.im.message.PPCreditScoreReleaseMessage> CREATOR = new Creator<com.welnotix.android.framework.support.im.message.PPCreditScoreReleaseMessage>() {
        @Override
        public com.welnotix.android.framework.support.im.message.PPCreditScoreReleaseMessage createFromParcel(Parcel source) {
            return new com.welnotix.android.framework.support.im.message.PPCreditScoreReleaseMessage(source);
        }

        @Override
        public com.welnotix.android.framework.support.im.message.PPCreditScoreReleaseMessage[] newArray(int size) {
            return new com.welnotix.android.framework.support.im.message.PPCreditScoreReleaseMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "PPSeMessage{" +
                "score='" + score + '\'' +
                ", level='" + level + '\'' +
                '}';
    }
}
