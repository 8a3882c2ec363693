/*
 * Carries a rejected game invitation as a Rong IM message tagged MM:RejectJoinGame, with the game
 * type as its only payload. The byte[] constructor reads game_type from JSON, and encode() writes
 * it back as UTF-8 JSON. The Parcel constructor and writeToParcel move that single string.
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
 * 拒绝玩游戏(被邀请方-->邀请方)
 */
@MessageTag(value = "MM:RejectJoinGame", flag = 16)
public class InviteJoinGameRejectMessage extends MessageContent {

    private String gameType;

    public InviteJoinGameRejectMessage(Parcel in) {
        gameType = ParcelUtils.readFromParcel(in);
    }

    /**
     * A missing game_type gives "". A payload that is not valid JSON is caught and printed,
     * leaving gameType null.
     */
    public InviteJoinGameRejectMessage(byte[] data) {

        try {
            String jsonStr = new String(data);
            JSONObject jsonObject = new JSONObject(jsonStr);
            gameType = jsonObject.optString("game_type", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getGameType() {
        return gameType;
    }

    @Override
    public byte[] encode() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("game_type", gameType);
            return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<InviteJoinGameRejectMessage> CREATOR = new Creator<InviteJoinGameRejectMessage>() {

        @Override
        public InviteJoinGameRejectMessage createFromParcel(Parcel source) {
            return new InviteJoinGameRejectMessage(source);
        }

        @Override
        public InviteJoinGameRejectMessage[] newArray(int size) {
            return new InviteJoinGameRejectMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, gameType);
    }
}
