/*
 * Carries the notice that a game invitation was launched, as a Rong IM message tagged
 * MM:InviteJoinGame. The byte[] constructor parses the JSON payload into flat fields plus a small
 * map for success_invitee, and encode() writes them back as UTF-8 JSON. The Parcel constructor and
 * writeToParcel move the same six fields in one fixed order.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 邀请玩游戏邀请发起成功消息
 */
@MessageTag(value = "MM:InviteJoinGame", flag = 3)
public class InviteJoinGameMessage extends MessageContent {
    private String inviteId;
    private long launchId;
    private String gameType;
    private long endTime;
    private String state;
    /**
     * Starts out empty, so after JSON parsing it is never null, even without success_invitee. JSON
     * parsing fills only the keys id, nickname and pic.
     */
    private Map<String, Object> successInvitee = new HashMap<>();

    public String getState() {
        return state;
    }

    public String getInviteId() {
        return inviteId;
    }

    public long getLaunchId() {
        return launchId;
    }

    public String getGameType() {
        return gameType;
    }

    public long getEndTime() {
        return endTime;
    }

    public Map<String, Object> getSuccessInvitee() {
        return successInvitee;
    }

    /**
     * Reads in the exact order writeToParcel writes; reordering one side only would shift every
     * later field.
     */
    public InviteJoinGameMessage(Parcel in) {
        inviteId = ParcelUtils.readFromParcel(in);
        launchId = ParcelUtils.readLongFromParcel(in);
        gameType = ParcelUtils.readFromParcel(in);
        endTime = ParcelUtils.readLongFromParcel(in);
        state = ParcelUtils.readFromParcel(in);
        successInvitee = ParcelUtils.readMapFromParcel(in);
    }

    /**
     * Missing keys fall back to "" or 0. Any failure is caught and printed, so fields not yet
     * assigned keep their initial values.
     */
    public InviteJoinGameMessage(byte[] data) {
        try {
            String jsonStr = new String(data);
            JSONObject jsonObject = new JSONObject(jsonStr);
            inviteId = jsonObject.optString("invite_id", "");
            launchId = jsonObject.optLong("launch_id", 0);
            gameType = jsonObject.optString("game_type", "");
            endTime = jsonObject.optLong("end_time", 0);
            state = jsonObject.optString("state", "");
            JSONObject successFriendObject = jsonObject.optJSONObject("success_invitee");
            if (successFriendObject != null) {
                // The id is read with optInt, so it is stored as an Integer; nickname and pic
                // default to "".
                successInvitee.put("id", successFriendObject.optInt("id", 0));
                successInvitee.put("nickname", successFriendObject.optString("nickname", ""));
                successInvitee.put("pic", successFriendObject.optString("pic", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("invite_id", inviteId);
            jsonObject.put("launch_id", launchId);
            jsonObject.put("game_type", gameType);
            jsonObject.put("end_time", endTime);
            jsonObject.put("state", state);
            // The map is wrapped as a JSONObject, so an empty map encodes as {}.
            jsonObject.put("success_invitee", new JSONObject(successInvitee));
            return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<InviteJoinGameMessage> CREATOR = new Creator<InviteJoinGameMessage>() {

        @Override
        public InviteJoinGameMessage createFromParcel(Parcel source) {
            return new InviteJoinGameMessage(source);
        }

        @Override
        public InviteJoinGameMessage[] newArray(int size) {
            return new InviteJoinGameMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, inviteId);
        ParcelUtils.writeToParcel(dest, launchId);
        ParcelUtils.writeToParcel(dest, gameType);
        ParcelUtils.writeToParcel(dest, endTime);
        ParcelUtils.writeToParcel(dest, state);
        ParcelUtils.writeToParcel(dest, successInvitee);
    }
}
