/*
 * A call-helper notice in a private chat: its text (content) and the CallHelperInfo JSON in extra.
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
 * Sender and receiver must use the same tag value, because the IM kit maps incoming messages to
 * this class by it; flag 3 is the kit's value for messages that are stored and counted as unread.
 */
@MessageTag(value = "MM:CallHelper", flag = 3)
public class CallHelperMessage extends MessageContent {

    /**
     * Stays null when the decoded JSON had no content key. encode drops an empty string, so
     * content "" sent out comes back as null.
     */
    private String content;

    public CallHelperMessage() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The IM kit decodes received bytes through this constructor; null data leaves every field
     * unset.
     */
    public CallHelperMessage(byte[] data) {
        if (data == null) {
            RLog.e("CallHelperMessage", "data is null ");
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // The has checks keep absent keys as null rather than "". Because content and extra
            // are read before user, a user entry that is not an object makes getJSONObject throw
            // into the catch but leaves both already set.
            if (json.has("content")) content = json.optString("content");
            if (json.has("extra")) setExtra(json.optString("extra"));
            if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new field must be added at the same position here and in writeToParcel, or every later
     * read picks up the wrong value.
     */
    public CallHelperMessage(Parcel in) {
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

    public static final Parcelable.Creator<CallHelperMessage> CREATOR = new Parcelable.Creator<CallHelperMessage>() {
        @Override
        public CallHelperMessage createFromParcel(Parcel source) {
            return new CallHelperMessage(source);
        }

        @Override
        public CallHelperMessage[] newArray(int size) {
            return new CallHelperMessage[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because nothing written to the parcel is a file descriptor.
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
        // JSONObject.toString always yields well-formed JSON, even after a failed put. For
        // example, content "hi" with no extra and no user encodes as {"content":"hi"}, and a
        // message with nothing set encodes as {}.
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
