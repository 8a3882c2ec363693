/*
 * A missed-call notice asking the user to call back: its text (content).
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
 * The tag value is the name by which the IM kit maps received messages to this class, so both ends
 * must agree on it; flag 3 is the kit's value for messages that are stored and counted as unread.
 */
@MessageTag(value = "MM:CallReturn", flag = 3)
public class CallReturnMessage extends MessageContent {

    /**
     * Null until set or decoded. Because encode skips an empty string, content "" round-trips to
     * null.
     */
    private String content;

    public CallReturnMessage() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Null data logs an error and returns, leaving content, extra and user info unset.
     */
    public CallReturnMessage(byte[] data) {
        if (data == null) {
            RLog.e("CallReturnMessage", "data is null ");
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // has keeps a missing key as null. The fields are read in order, so if user is not a
            // JSON object the getJSONObject throw is caught after content and extra are already
            // set.
            if (json.has("content")) content = json.optString("content");
            if (json.has("extra")) setExtra(json.optString("extra"));
            if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads must stay in step with writeToParcel; inserting a field in only one of them shifts
     * every value read after it.
     */
    public CallReturnMessage(Parcel in) {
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

    public static final Parcelable.Creator<CallReturnMessage> CREATOR = new Parcelable.Creator<CallReturnMessage>() {
        @Override
        public CallReturnMessage createFromParcel(Parcel source) {
            return new CallReturnMessage(source);
        }

        @Override
        public CallReturnMessage[] newArray(int size) {
            return new CallReturnMessage[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 since the parcel carries no file descriptors.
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
        // The bytes are the UTF-8 of JSONObject.toString, which stays well-formed even if a put
        // failed. For example, content "call me" alone gives {"content":"call me"}, and an empty
        // message gives {}.
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
