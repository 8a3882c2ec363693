/*
 * Invites the other user to open a love house: msg_type picks the card form; woman_pic and man_pic are the two avatars.
 * encode writes the fields (empty strings left out), the extra and the sender's user info as
 * UTF-8 JSON; the byte[] constructor reads them back. writeToParcel and the Parcel constructor
 * share one field order.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * The IM kit routes received messages to this class by the tag value, so both ends must share it;
 * flag 3 is the kit's value for messages that are stored and counted as unread.
 */
@MessageTag(value = "MM:InviteOpenLoveHouse", flag = 3)
public class PPInviteOpenLoveHouseMessage extends MessageContent {

    /**
     * Each of the four string fields is optional: null until set or decoded, and left out of
     * encode's output when null or empty.
     */
    private String msg_type;
    private String woman_pic;
    private String man_pic;
    private String content;

    public PPInviteOpenLoveHouseMessage() {
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getWoman_pic() {
        return woman_pic;
    }

    public void setWoman_pic(String woman_pic) {
        this.woman_pic = woman_pic;
    }

    public String getMan_pic() {
        return man_pic;
    }

    public void setMan_pic(String man_pic) {
        this.man_pic = man_pic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Null data is logged, and all six fields stay unset.
     */
    public PPInviteOpenLoveHouseMessage(byte[] data) {
        if (data == null) {
            RLog.e("PPInviteOpenLoveHouseMessage", "data is null ");
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // Each has check leaves a missing key's field null, so a message with only msg_type
            // decodes with woman_pic, man_pic and content all null. The reads go in order, so a
            // user entry that is not a JSON object makes getJSONObject throw into the catch after
            // the five string fields are set.
            if (json.has("msg_type")) msg_type = json.optString("msg_type");
            if (json.has("woman_pic")) woman_pic = json.optString("woman_pic");
            if (json.has("man_pic")) man_pic = json.optString("man_pic");
            if (json.has("content")) content = json.optString("content");
            if (json.has("extra")) setExtra(json.optString("extra"));
            if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order is msg_type, woman_pic, man_pic, content, extra, user. It must match writeToParcel
     * exactly, since parcel values carry no names and a swap would put one picture's value in the
     * other field.
     */
    public PPInviteOpenLoveHouseMessage(Parcel in) {
        msg_type = ParcelUtils.readFromParcel(in);
        woman_pic = ParcelUtils.readFromParcel(in);
        man_pic = ParcelUtils.readFromParcel(in);
        content = ParcelUtils.readFromParcel(in);
        setExtra(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written too and keep their slot, so positions stay fixed whichever
        // fields are set.
        ParcelUtils.writeToParcel(dest, msg_type);
        ParcelUtils.writeToParcel(dest, woman_pic);
        ParcelUtils.writeToParcel(dest, man_pic);
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Parcelable.Creator<PPInviteOpenLoveHouseMessage> CREATOR = new Parcelable.Creator<PPInviteOpenLoveHouseMessage>() {
        @Override
        public PPInviteOpenLoveHouseMessage createFromParcel(Parcel source) {
            return new PPInviteOpenLoveHouseMessage(source);
        }

        @Override
        public PPInviteOpenLoveHouseMessage[] newArray(int size) {
            return new PPInviteOpenLoveHouseMessage[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // Empty fields are skipped, not written as "": with msg_type "1" and only woman_pic
            // also set, the output is {"msg_type":"1","woman_pic":…} with no man_pic or content
            // keys.
            if (!TextUtils.isEmpty(msg_type)) json.put("msg_type", msg_type);
            if (!TextUtils.isEmpty(woman_pic)) json.put("woman_pic", woman_pic);
            if (!TextUtils.isEmpty(man_pic)) json.put("man_pic", man_pic);
            if (!TextUtils.isEmpty(content)) json.put("content", content);
            if (!TextUtils.isEmpty(getExtra())) json.put("extra", getExtra());
            if (getJSONUserInfo() != null) json.putOpt("user", getJSONUserInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bytes are the UTF-8 of JSONObject.toString, well-formed even if a put failed; a
        // message with no fields set encodes as {}.
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
