/*
 * A personal card shown in a private chat: content is the card owner's user id and extra caches
 * that user's PersonInfoData as JSON (obtain fills both).
 * encode writes the fields (empty strings left out), the extra and the sender's user info as
 * UTF-8 JSON; the byte[] constructor reads them back. writeToParcel and the Parcel constructor
 * share one field order.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welnotix.android.cloudapi.data.PersonInfoData;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

@MessageTag(value = "MM:PersonalCard", flag = 3)
public class PPPersonalCardMessage extends MessageContent {

    private String content;

    public PPPersonalCardMessage() {
    }

    /** A card for the given user; the user's info, when known, is cached in extra. */
    public static PPPersonalCardMessage obtain(String userId, PersonInfoData personInfo) {
        PPPersonalCardMessage message = new PPPersonalCardMessage();
        message.content = userId;
        if (personInfo != null) {
            message.setExtra(new Gson().toJson(personInfo));
        }
        return message;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public PPPersonalCardMessage(byte[] data) {
        if (data == null) {
            RLog.e("PPPersonalCardMessage", "data is null ");
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (json.has("content")) content = json.optString("content");
            if (json.has("extra")) setExtra(json.optString("extra"));
            if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PPPersonalCardMessage(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
        setExtra(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Parcelable.Creator<PPPersonalCardMessage> CREATOR = new Parcelable.Creator<PPPersonalCardMessage>() {
        @Override
        public PPPersonalCardMessage createFromParcel(Parcel source) {
            return new PPPersonalCardMessage(source);
        }

        @Override
        public PPPersonalCardMessage[] newArray(int size) {
            return new PPPersonalCardMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(content)) json.put("content", content);
            if (!TextUtils.isEmpty(getExtra())) json.put("extra", getExtra());
            if (getJSONUserInfo() != null) json.putOpt("user", getJSONUserInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
