/*
 * Carries a credit-score change notice as a custom Rong IM message content. The byte-array
 * constructor parses incoming UTF-8 JSON with snake_case keys into four ints and four strings, and
 * encode writes the same keys back for sending, so the key names in the two methods must stay
 * identical. writeToParcel and the Parcel constructor move the same eight values between
 * components in one fixed order. CREATOR is how the platform rebuilds an instance from a Parcel.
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

/**
 * The tag value identifies this content type to the SDK, so changing it changes which incoming
 * messages are decoded into this class.
 */
@MessageTag(value = "MM:CreditScoreChange", flag = MessageTag.NONE)
public class PPCreditScoreChangeMessage extends MessageContent {
    /**
     * Integer fields stay 0 when their key is missing, because the byte constructor only assigns
     * keys that are present.
     */
    private int form;
    private int inc;
    private int oldScore;
    private int newScore;
    /**
     * String fields stay null when their key is missing from the JSON.
     */
    private String category;
    private String reason;
    private String topTip;
    private String bottomTip;


    public String getTopTip() {
        return topTip;
    }


    public void setTopTip(String topTip) {
        this.topTip = topTip;
    }


    public int getForm() {
        return form;
    }

    public void setForm(int form) {
        this.form = form;
    }

    public int getInc() {
        return inc;
    }

    public void setInc(int inc) {
        this.inc = inc;
    }

    public int getOldScore() {
        return oldScore;
    }

    public void setOldScore(int oldScore) {
        this.oldScore = oldScore;
    }

    public int getNewScore() {
        return newScore;
    }

    public void setNewScore(int newScore) {
        this.newScore = newScore;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getBottomTip() {
        return bottomTip;
    }

    public void setBottomTip(String bottomTip) {
        this.bottomTip = bottomTip;
    }

    /**
     * Decodes the payload received from the SDK. A null array logs an error and leaves every field
     * at its default. Malformed JSON fails inside the JSONObject constructor before any field is
     * assigned, so the exception is printed and all defaults remain.
     */
    public PPCreditScoreChangeMessage(byte[] data) {
        if (data == null) {
            RLog.e("PPCreditScoreReleaseMessage", "data is null ");
            return;
        }
        String jsonStr = new String(data, StandardCharsets.UTF_8);
        LogUtils.logDebug("CreditScoreChange55", jsonStr);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // The has() guard keeps the default for a missing key. A key that is present but not
            // numeric still gives 0 through optInt: "form":"abc" yields 0.
            if (jsonObj.has("form")) {
                this.form = jsonObj.optInt("form");
            }
            if (jsonObj.has("inc")) {
                this.inc = jsonObj.optInt("inc");
            }
            if (jsonObj.has("old_score")) {
                this.oldScore = jsonObj.optInt("old_score");
            }
            if (jsonObj.has("new_score")) {
                this.newScore = jsonObj.optInt("new_score");
            }
            if (jsonObj.has("category")) {
                this.category = jsonObj.optString("category");
            }
            if (jsonObj.has("reason")) {
                this.reason = jsonObj.optString("reason");
            }
            if (jsonObj.has("top_tip")) {
                this.topTip = jsonObj.optString("top_tip");
            }
            if (jsonObj.has("bottom_tip")) {
                this.bottomTip = jsonObj.optString("bottom_tip");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, form);
        ParcelUtils.writeToParcel(dest, inc);
        ParcelUtils.writeToParcel(dest, oldScore);
        ParcelUtils.writeToParcel(dest, newScore);
        ParcelUtils.writeToParcel(dest, category);
        ParcelUtils.writeToParcel(dest, reason);
        ParcelUtils.writeToParcel(dest, topTip);
        ParcelUtils.writeToParcel(dest, bottomTip);
    }


    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("form", form);
            jsonObj.put("inc", inc);
            jsonObj.put("old_score", oldScore);
            jsonObj.put("new_score", newScore);
            if (!TextUtils.isEmpty(category)) {
                jsonObj.put("category", category);
            }
            if (!TextUtils.isEmpty(reason)) {
                jsonObj.put("reason", reason);
            }
            if (!TextUtils.isEmpty(topTip)) {
                jsonObj.put("top_tip", topTip);
            }
            if (!TextUtils.isEmpty(bottomTip)) {
                jsonObj.put("bottom_tip", bottomTip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }


    /**
     * Mirror of writeToParcel. Reading out of order would shift every later value into the wrong
     * field.
     */
    public PPCreditScoreChangeMessage(Parcel in) {
        form = ParcelUtils.readIntFromParcel(in);
        inc = ParcelUtils.readIntFromParcel(in);
        oldScore = ParcelUtils.readIntFromParcel(in);
        newScore = ParcelUtils.readIntFromParcel(in);
        category = ParcelUtils.readFromParcel(in);
        reason = ParcelUtils.readFromParcel(in);
        topTip = ParcelUtils.readFromParcel(in);
        bottomTip = ParcelUtils.readFromParcel(in);
    }

    public PPCreditScoreChangeMessage() {

    }

    /**
     * Used by the platform to recreate the message from a Parcel through the Parcel constructor.
     */
    public static final Creator<PPCreditScoreChangeMessage> CREATOR = new Creator<PPCreditScoreChangeMessage>() {
        @Override
        public PPCreditScoreChangeMessage createFromParcel(Parcel source) {
            return new PPCreditScoreChangeMessage(source);
        }

        @Override
        public PPCreditScoreChangeMessage[] newArray(int size) {
            return new PPCreditScoreChangeMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public String toString() {
        return "PPSeMessage{" +
                "form='" + form + '\'' +
                ", inc='" + inc + '\'' +
                ", old_score='" + oldScore + '\'' +
                ", new_score='" + newScore + '\'' +
                ", category='" + category + '\'' +
                ", reason='" + reason + '\'' +
                ", top_tip='" + topTip + '\'' +
                ", bottom_tip='" + bottomTip + '\'' +
                '}';
    }
}
