/*
 * Carries a list of tip segments as a RongCloud message registered under "MM:SpecialTipTextMsg".
 * It uses the same SpecialTipMessageItem type and JSON "content" array as PPSpecialTipsMessage,
 * but has no audit-shield flag. Bytes are parsed from UTF-8 JSON into items, encode writes the
 * same shape back, and the parcel carries only the item list.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnotix.android.sdk.lib.util.LogUtils;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * im 特别tips文本消息
 */
@MessageTag(value = "MM:SpecialTipTextMsg", flag =  MessageTag.ISCOUNTED)
public class PPSpecialTipsTextMessage extends MessageContent {

    private List<PPSpecialTipsMessage.SpecialTipMessageItem> content;

    public List<PPSpecialTipsMessage.SpecialTipMessageItem> getContent() {
        return content;
    }

    public void setContent(List<PPSpecialTipsMessage.SpecialTipMessageItem> content) {
        this.content = content;
    }

    /**
     * Reads only the list, matching writeToParcel, which writes nothing else.
     */
    public PPSpecialTipsTextMessage(Parcel in) {
        setContent(ParcelUtils.readListFromParcel(in, PPSpecialTipsMessage.SpecialTipMessageItem.class));
    }

    /**
     * Any parse failure, including null data, is reported and leaves content null. Entries that
     * are not JSON objects are skipped, and a "content" value that is not an array also leaves
     * content null.
     */
    public PPSpecialTipsTextMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("content")) {
                JSONArray jsonArray = jsonObject.optJSONArray("content");
                if (jsonArray != null) {
                    List<PPSpecialTipsMessage.SpecialTipMessageItem> items = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        if (item != null) {
                            items.add(new PPSpecialTipsMessage.SpecialTipMessageItem(item));
                        }
                    }
                    this.setContent(items);
                }
            }
        } catch (Exception e) {
            LogUtils.reportError(e);
        }
    }


    public PPSpecialTipsTextMessage() {
    }

    /**
     * A null list omits the "content" key, since org.json removes keys put with null, while an
     * empty list encodes as an empty array. If building the JSON throws, the result is an empty
     * byte array.
     */
    @Override
    public byte[] encode() {
        try {
            JSONObject jsonObject = new JSONObject();
            if (null != this.content) {
                JSONArray array = new JSONArray();
                if(!content.isEmpty()){
                    for(PPSpecialTipsMessage.SpecialTipMessageItem item:content){
                        array.put(item.toJson());
                    }
                }
                jsonObject.put("content", array);
            } else {
                jsonObject.put("content", null);
            }
            return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.logError("PPSpecialTipMessage", "encode error", e);
        }
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelUtils.writeToParcel(parcel, this.content);
    }

    public static final Parcelable.Creator<PPSpecialTipsTextMessage> CREATOR = new Creator<PPSpecialTipsTextMessage>() {
        @Override
        public PPSpecialTipsTextMessage createFromParcel(Parcel source) {
            return new PPSpecialTipsTextMessage(source);
        }

        @Override
        public PPSpecialTipsTextMessage[] newArray(int size) {
            return new PPSpecialTipsTextMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
