/*
 * Carries a family invitation: family id, name, avatar, member count and a line of text. The IM
 * library stores it and counts it. The byte[] constructor parses UTF-8 JSON, reads only the keys
 * that are present, and also takes sender info from a "user" object. encode writes back only the
 * family fields and text that hold a value. A separate Parcel path keeps the five fields in a
 * fixed order for passing between components, and CREATOR routes parcel reads to that constructor.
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

import org.json.JSONObject;

@MessageTag(value = "PP:FamilyInviteMsgXxl", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class FamilyInviteMessage extends MessageContent {

    private static final String TAG = "FamilyInviteMessage";
    private String family_id;
    private String family_name;
    private String family_avatar;
    private int family_count;
    private String text;


    /**
     * Null data is logged and returns with every field at its default: null strings and a count of
     * 0. An absent key keeps its default. A parse error is printed and keeps whatever was set
     * before it.
     */
    public FamilyInviteMessage(byte[] data) {
        if (data == null) {
            RLog.e(TAG, "data is null ");
            return;
        }
        try {
            String jsonStr = new String(data, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("user")) {
                // The "user" object becomes user info through the inherited parseJsonToUserInfo
                // and is stored with setUserInfo. encode does not write it back.
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }
            if (jsonObject.has("family_id")) {
                family_id = jsonObject.optString("family_id");
            }
            if (jsonObject.has("family_name")) {
                family_name = jsonObject.optString("family_name");
            }

            if (jsonObject.has("family_avatar")) {
                family_avatar = jsonObject.optString("family_avatar");
            }

            if (jsonObject.has("family_count")) {
                // optInt coerces a numeric string, so "12" gives 12. A non-numeric value gives 0.
                family_count = jsonObject.optInt("family_count");
            }
            if (jsonObject.has("text")) {
                text = jsonObject.optString("text");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Null or empty strings and a count of zero or below are left out. Decoding that output
     * therefore leaves those fields null or 0, so an empty family_name comes back as null.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(family_id)) {
                jsonObj.putOpt("family_id", family_id);
            }
            if (!TextUtils.isEmpty(family_name)) {
                jsonObj.putOpt("family_name", family_name);
            }
            if (!TextUtils.isEmpty(family_avatar)) {
                jsonObj.putOpt("family_avatar", family_avatar);
            }
            if (family_count > 0) {
                jsonObj.putOpt("family_count", family_count);
            }
            if (!TextUtils.isEmpty(text)) {
                jsonObj.putOpt("text", text);
            }
        } catch (Exception e) {
            // Only logged; whatever was put before the failure is still encoded and returned.
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The read order must match writeToParcel exactly: id, name, avatar, count, text. If the two
     * orders differ, values land in the wrong fields.
     */
    public FamilyInviteMessage(Parcel in) {
        family_id = ParcelUtils.readFromParcel(in);
        family_name = ParcelUtils.readFromParcel(in);
        family_avatar = ParcelUtils.readFromParcel(in);
        family_count = ParcelUtils.readIntFromParcel(in);
        text = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, family_id);
        ParcelUtils.writeToParcel(dest, family_name);
        ParcelUtils.writeToParcel(dest, family_avatar);
        // The count goes through the int overload, which the constructor reads back with
        // readIntFromParcel.
        ParcelUtils.writeToParcel(dest, family_count);
        ParcelUtils.writeToParcel(dest, text);
    }

    public static final Parcelable.Creator<FamilyInviteMessage> CREATOR = new Parcelable.Creator<FamilyInviteMessage>() {
        @Override
        public FamilyInviteMessage createFromParcel(Parcel in) {
            return new FamilyInviteMessage(in);
        }

        @Override
        public FamilyInviteMessage[] newArray(int size) {
            return new FamilyInviteMessage[size];
        }
    };

    public String getFamily_id() {
        return family_id;
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
    }

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }

    public String getFamily_avatar() {
        return family_avatar;
    }

    public void setFamily_avatar(String family_avatar) {
        this.family_avatar = family_avatar;
    }

    public int getFamily_count() {
        return family_count;
    }

    public void setFamily_count(int family_count) {
        this.family_count = family_count;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // Debug text of the five family fields only; user info is not included.
        return "FamilyInviteMessage{" +
                "family_id='" + family_id + '\'' +
                ", family_name='" + family_name + '\'' +
                ", family_avatar='" + family_avatar + '\'' +
                ", family_count=" + family_count +
                ", text='" + text + '\'' +
                '}';
    }
}
