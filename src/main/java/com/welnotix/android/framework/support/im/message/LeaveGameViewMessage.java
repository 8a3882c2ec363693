/*
 * Carries a leave-game-view notice with four fields (invite_id, user_id, extra, type) as a Rong IM
 * message. The byte-array constructor and encode convert it to and from a UTF-8 JSON object for
 * the wire. The Parcel constructor and writeToParcel copy it between Android components, and must
 * handle the fields in the same order because a Parcel stores no field names.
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
 * The tag string is how the library matches an incoming message to this class, so sender and
 * receiver must use the same value.
 */
@MessageTag(value = "MM:LeaveGameView", flag = 16)
@SuppressWarnings("serial")
public class LeaveGameViewMessage extends MessageContent {
    public static final Parcelable.Creator<LeaveGameViewMessage> CREATOR = new Parcelable.Creator<LeaveGameViewMessage>() {
        /**
         * 从序列化后的Parcel中创建一个存储类型的实例
         *
         * @param source 用来创建实例的Parcel，其中包含消息实例的有效数据
         */
        @Override
        public LeaveGameViewMessage createFromParcel(Parcel source) {
            return new LeaveGameViewMessage(source);
        }

        @Override
        public LeaveGameViewMessage[] newArray(int size) {
            return new LeaveGameViewMessage[size];
        }
    };
    /**
     * Only user_id has a setter; the other fields are set only by the two constructors.
     */
    private String invite_id;
    private long user_id;
    private String extra;
    private String type;

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getInvite_id() {
        return invite_id;
    }

    public long getUser_id() {
        return user_id;
    }

    /**
     * 获得消息的附加信息。
     *
     * @return 附加信息。
     */
    @Override
    public String getExtra() {
        return extra;
    }

    public String getType() {
        return type;
    }

    /**
     * 从序列化后的Parcel中创建一个存储类型的实例
     *
     * @param in 用来创建实例的Parcel，其中包含消息实例的有效数据
     */
    public LeaveGameViewMessage(Parcel in) {
        // Read order (string, long, string, string) must mirror writeToParcel exactly.
        invite_id = ParcelUtils.readFromParcel(in);
        user_id = ParcelUtils.readLongFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        type = ParcelUtils.readFromParcel(in);
    }

    public LeaveGameViewMessage(byte[] data) {
        try {
            String name = new String(data);
            JSONObject jsonObject = new JSONObject(name);
            // Missing keys fall back to an empty string and user_id to 0, so {"invite_id":"a1"}
            // yields user_id 0, extra "" and type "".
            invite_id = jsonObject.optString("invite_id", "");
            user_id = jsonObject.optLong("user_id");
            extra = jsonObject.optString("extra", "");
            type = jsonObject.optString("type", "");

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
            // A null string is dropped from the JSON rather than written, so encoding after a
            // failed parse produces only user_id.
            jsonObject.put("invite_id", invite_id);
            jsonObject.put("user_id", user_id);
            jsonObject.put("extra", extra);
            jsonObject.put("type", type);
            return jsonObject.toString().getBytes(StandardCharsets.UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON throws, giving receivers an empty payload.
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
        ParcelUtils.writeToParcel(dest, invite_id);
        ParcelUtils.writeToParcel(dest, user_id);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, type);

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
