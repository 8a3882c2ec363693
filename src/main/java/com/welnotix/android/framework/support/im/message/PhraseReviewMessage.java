/*
 * Carries the result of a quick-phrase review as a RongCloud message content: a pass flag, the
 * phrase text and a message string. The byte-array constructor and encode() convert to and from a
 * JSON object with the keys pass, phrase_text and msg. The Parcel constructor and writeToParcel()
 * copy the same three fields in one fixed order, so the two Parcel methods must change together.
 * Fields are set only by the constructors and read through the getters.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnotix.android.sdk.lib.util.LogUtils;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * 快捷短语审核结果消息
 */
@MessageTag(value = "MM:PhraseAuditResult", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class PhraseReviewMessage extends MessageContent {
    private boolean pass;
    private String phraseText;
    private String msg;

    public PhraseReviewMessage(Parcel dest) {
        // The flag travels through the Parcel as an int, and any positive value reads back as
        // true, which covers the 1 or 0 that writeToParcel() writes.
        pass = ParcelUtils.readIntFromParcel(dest) > 0;
        phraseText = ParcelUtils.readFromParcel(dest);
        msg = ParcelUtils.readFromParcel(dest);
    }

    public PhraseReviewMessage(byte[] data) {
        // A missing key falls back to false or an empty string. A null array or non-JSON text
        // throws, the exception is printed, and the fields stay at their Java defaults of false
        // and null.
        try {
            String dataStr = new String(data);
            LogUtils.d("BNUIHUG", dataStr);
            final JSONObject jsonObject = new JSONObject(dataStr);
            pass = jsonObject.optBoolean("pass", false);
            phraseText = jsonObject.optString("phrase_text", "");
            msg = jsonObject.optString("msg", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        try {
            final JSONObject object = new JSONObject();
            object.put("pass", pass);
            object.put("phrase_text", phraseText);
            object.put("msg", msg);
            return object.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building or serializing the JSON throws, so callers get an empty array
        // rather than null.
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelUtils.writeToParcel(parcel, pass ? 1 : 0);
        ParcelUtils.writeToParcel(parcel, phraseText);
        ParcelUtils.writeToParcel(parcel, msg);
    }

    public static final Parcelable.Creator<PhraseReviewMessage> CREATOR = new Parcelable.Creator<PhraseReviewMessage>() {
        @Override
        public PhraseReviewMessage createFromParcel(Parcel parcel) {
            return new PhraseReviewMessage(parcel);
        }

        @Override
        public PhraseReviewMessage[] newArray(int i) {
            return new PhraseReviewMessage[i];
        }
    };

    public boolean isPass() {
        return pass;
    }

    public String getPhraseText() {
        return phraseText;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
