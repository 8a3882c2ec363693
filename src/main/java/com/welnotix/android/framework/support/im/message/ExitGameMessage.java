/*
 * Carries an exit-game notice made of an invite id and a game type. It travels over the IM channel
 * as JSON bytes and between Android components as a Parcel. The byte[] constructor and encode form
 * the JSON pair, and the Parcel constructor and writeToParcel form the parcel pair. CREATOR sends
 * parcel reads to the Parcel constructor.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

@MessageTag(value = "MM:ExitGame", flag = MessageTag.STATUS)
public class ExitGameMessage extends MessageContent {
    private String inviteId;
    private String gameType;

    public String getInviteId() {
        return inviteId;
    }

    public String getGameType() {
        return gameType;
    }

    /**
     * Missing keys become empty strings rather than null. Bytes that are not valid JSON are
     * printed and leave both fields null.
     */
    public ExitGameMessage(byte[] data) {
        try {
            String jsonStr = new String(data);
            JSONObject jsonObject = new JSONObject(jsonStr);
            inviteId = jsonObject.optString("invite_id", "");
            gameType = jsonObject.optString("game_type", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject jsonObject = new JSONObject();
            // A null field drops its key, because org.json removes a key that is put with a null
            // value. Decoding then turns that missing key into an empty string.
            jsonObject.put("invite_id", inviteId);
            jsonObject.put("game_type", gameType);
            return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if building the JSON throws.
        return new byte[0];
    }

    /**
     * Reads in the order writeToParcel writes, invite id then game type. Changing one order
     * without the other swaps the two fields.
     */
    public ExitGameMessage(Parcel in) {
        inviteId = ParcelUtils.readFromParcel(in);
        gameType = ParcelUtils.readFromParcel(in);
    }

    public static final Creator<ExitGameMessage> CREATOR = new Creator<ExitGameMessage>() {
        @Override
        public ExitGameMessage createFromParcel(Parcel in) {
            return new ExitGameMessage(in);
        }

        @Override
        public ExitGameMessage[] newArray(int size) {
            return new ExitGameMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, inviteId);
        ParcelUtils.writeToParcel(dest, gameType);
    }
}
