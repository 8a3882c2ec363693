/*
 * Carries a match-error notice, holding a user id and a game type, as a Rong IM message. The
 * byte-array constructor and encode convert it to and from JSON. The Parcel constructor and
 * writeToParcel copy the two fields in a fixed order: the long first, then the string.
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
 * The tag string is how the library selects this class when decoding, so both ends must share it.
 */
@MessageTag(value = "MM:MatchErrorGame", flag = 16)
@SuppressWarnings("serial")
public class MatchErrorGameMessage extends MessageContent {
    public static final Parcelable.Creator<MatchErrorGameMessage> CREATOR = new Parcelable.Creator<MatchErrorGameMessage>() {
        /**
         * 从序列化后的Parcel中创建一个存储类型的实例
         *
         * @param source 用来创建实例的Parcel，其中包含消息实例的有效数据
         */
        @Override
        public MatchErrorGameMessage createFromParcel(Parcel source) {
            return new MatchErrorGameMessage(source);
        }

        @Override
        public MatchErrorGameMessage[] newArray(int size) {
            return new MatchErrorGameMessage[size];
        }
    };
    /**
     * Boxed Long, so it stays null when byte parsing fails. encode then leaves user_id out of the
     * JSON.
     */
    private Long user_id;
    private String game_type;

    /**
     * 从序列化后的Parcel中创建一个存储类型的实例
     *
     * @param in 用来创建实例的Parcel，其中包含消息实例的有效数据
     */
    public MatchErrorGameMessage(Parcel in) {
        // Must read in the order writeToParcel writes: user_id, then game_type.
        user_id = ParcelUtils.readLongFromParcel(in);
        game_type = ParcelUtils.readFromParcel(in);
    }

    public MatchErrorGameMessage(byte[] data) {
        try {
            String name = new String(data);
            JSONObject jsonObject = new JSONObject(name);
            // A missing user_id becomes 0, and a missing game_type becomes "" because optString
            // with no fallback returns an empty string.
            user_id = jsonObject.optLong("user_id");
            game_type = jsonObject.optString("game_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回消息中包含信息的字节数组
     *
     * @return 消息中的字节数组
     */
    @Override
    public byte[] encode() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", user_id);
            jsonObject.put("game_type", game_type);
            return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty payload, returned only when building the JSON throws.
        return new byte[0];
    }

    /**
     * 将消息内容写入Parcel
     *
     * @param dest  Parcel对象，用于写入信息
     * @param flags 写入标志
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, user_id);
        ParcelUtils.writeToParcel(dest, game_type);

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
