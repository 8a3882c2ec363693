/*
 * Carries a VIP link message (a link name and a link URL) through the messaging library in two
 * forms. encode() and the byte[] constructor convert the two fields to and from UTF-8 JSON of the
 * form {"content":{"linkName":...,"linkUrl":...}}. writeToParcel and the Parcel constructor, which
 * CREATOR calls, move the same two fields through a Parcel. The tag flags mark the message as
 * counted and persisted.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

@MessageTag(value = "VIP:LinkMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class VipLinkTextMessage extends MessageContent {
    private String linkName;
    private String linkUrl;

    /**
     * A null array leaves both fields null. Bad JSON is printed and swallowed, so the message is
     * still built, also with null fields.
     */
    public VipLinkTextMessage(byte[] data) {

        if (data == null) {
            return;
        }
        try {
            String jsonStr = new String(data, StandardCharsets.UTF_8);
            JSONObject jsonontent = new JSONObject(jsonStr).optJSONObject("content");
            // A missing "content" object leaves both fields null. A missing key inside it gives ""
            // from optString, not null. So a message encoded with a null field decodes with "" in
            // that field.
            if (jsonontent != null) {
                this.linkName = jsonontent.optString("linkName");
                this.linkUrl = jsonontent.optString("linkUrl");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reads must follow the order of writeToParcel (linkName, then linkUrl), or the two values
     * swap.
     */
    public VipLinkTextMessage(Parcel in) {
        linkName = ParcelUtils.readFromParcel(in);
        linkUrl = ParcelUtils.readFromParcel(in);
    }

    public static final Parcelable.Creator<VipLinkTextMessage> CREATOR = new Creator<VipLinkTextMessage>() {

        public VipLinkTextMessage createFromParcel(Parcel source) {
            return new VipLinkTextMessage(source);
        }

        public VipLinkTextMessage[] newArray(int size) {
            return new VipLinkTextMessage[size];
        }
    };

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * If building the JSON fails, the method returns an empty array rather than null, so callers
     * always get a non-null result.
     */
    @Override
    public byte[] encode() {
        byte[] bytes = null;
        try {
            JSONObject jsonMain = new JSONObject();
            JSONObject jsonSub = new JSONObject();
            jsonSub.put("linkName", linkName);
            jsonSub.put("linkUrl", linkUrl);
            jsonMain.put("content", jsonSub);
            bytes = jsonMain.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            bytes = new byte[0];
        }
        return bytes;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, linkName);
        ParcelUtils.writeToParcel(dest, linkUrl);
    }
}
