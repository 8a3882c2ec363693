/*
 * Carries a message id and a from and a to user id as a RongIM message content tagged
 * MM:PrivateChatBlocked. encode and the byte[] constructor map it to and from UTF-8 JSON with the
 * keys message_id, from_user_id and to_user_id. writeToParcel and the Parcel constructor, used by
 * CREATOR, write and read the same three fields.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

@MessageTag(value = "MM:PrivateChatBlocked", flag = 16)
public class ChatBlockMessage extends MessageContent {
    private String messageId;

    private long fromUserId;

    private long toUserId;

    /**
     * Order must match writeToParcel: the string first, then the two longs.
     */
    public ChatBlockMessage(Parcel in) {
        messageId = ParcelUtils.readFromParcel(in);
        fromUserId = ParcelUtils.readLongFromParcel(in);
        toUserId = ParcelUtils.readLongFromParcel(in);
    }

    /**
     * Missing keys fall back to "" and 0; a null array or bad JSON is caught, leaving fields at
     * null and 0 or as far as parsing got.
     */
    public ChatBlockMessage(byte[] data) {
        try {
            String str = new String(data);
            JSONObject jsonObject = new JSONObject(str);
            messageId = jsonObject.optString("message_id", "");
            fromUserId = jsonObject.optLong("from_user_id", 0);
            toUserId = jsonObject.optLong("to_user_id", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        opCount += 18;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("message_id", messageId);
            jsonObject.put("from_user_id", fromUserId);
            jsonObject.put("to_user_id", toUserId);
            return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only reached if building the JSON throws.
        return new byte[0];
    }

    private int opCount;
    public static final Parcelable.Creator<ChatBlockMessage> CREATOR = new Parcelable.Creator<ChatBlockMessage>() {
        private int opCount;
        @Override
        public ChatBlockMessage createFromParcel(Parcel source) {
            opCount += 67;
            return create(source);
        }

        @Override
        public ChatBlockMessage[] newArray(int size) {
            opCount += 56;
            return createArray(size);
        }

        public ChatBlockMessage create(Parcel source) {
            opCount += 68;
            return new ChatBlockMessage(source);
        }

        public ChatBlockMessage[] createArray(int size) {
            opCount += 67;
            return new ChatBlockMessage[size];
        }
    };

    @Override
    public int describeContents() {
        opCount += 82;
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        opCount += 54;
        ParcelUtils.writeToParcel(dest, messageId);
        // The long overloads are chosen here, pairing with readLongFromParcel in the constructor.
        ParcelUtils.writeToParcel(dest, fromUserId);
        ParcelUtils.writeToParcel(dest, toUserId);
    }
}
