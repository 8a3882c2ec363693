/*
 * Bundles a list of special-tip items and a need_audit_shield flag into one message under the
 * MM:SpecialTipCountMsg tag. The item type comes from PPSpecialTipsMessage.SpecialTipMessageItem:
 * its JSON constructor builds items on decode, and its toJson serializes them on encode. Parcel
 * transfer writes the list and then the flag as 1 or 0, and the Parcel constructor reads them back
 * in that order.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;

import com.welnotix.android.sdk.lib.util.LogUtils;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@MessageTag(value = "MM:SpecialTipCountMsg", flag = MessageTag.ISCOUNTED)
public class PPSpecialTipsCountMessage extends MessageContent {

    public static final Creator<PPSpecialTipsCountMessage> CREATOR = new Creator<PPSpecialTipsCountMessage>() {

        @Override
        public PPSpecialTipsCountMessage createFromParcel(final Parcel source) {
            return new PPSpecialTipsCountMessage(source);
        }

        @Override
        public PPSpecialTipsCountMessage[] newArray(final int size) {
            return new PPSpecialTipsCountMessage[size];
        }
    };

    /**
     * Stays null when no content array was received, which is distinct from an empty list; encode
     * treats the two differently.
     */
    private List<PPSpecialTipsMessage.SpecialTipMessageItem> content;

    private boolean needAuditShield;

    public boolean isNeedAuditShield() {
        return needAuditShield;
    }

    public void setNeedAuditShield(boolean needAuditShield) {
        this.needAuditShield = needAuditShield;
    }

    public List<PPSpecialTipsMessage.SpecialTipMessageItem> getContent() {
        return content;
    }

    public void setContent(final List<PPSpecialTipsMessage.SpecialTipMessageItem> content) {
        this.content = content;
    }

    public PPSpecialTipsCountMessage(final Parcel in) {
        // Reads the list first and the flag second, mirroring writeToParcel; a flag value other
        // than 1 means false.
        setContent(ParcelUtils.readListFromParcel(in, PPSpecialTipsMessage.SpecialTipMessageItem.class));
        setNeedAuditShield(ParcelUtils.readIntFromParcel(in) == 1);
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public PPSpecialTipsCountMessage() {
    }

    /**
     * 由 JSON 字节数据建立消息对象
     */
    public PPSpecialTipsCountMessage(final byte[] data) {
        // Any failure, including a null data array or malformed JSON, is reported through
        // LogUtils.reportError and leaves already-set fields in place.
        try {
            String jsonStr = new String(data, StandardCharsets.UTF_8);
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("content")) {
                JSONArray jsonArray = jsonObj.optJSONArray("content");
                // A content value that is not an array leaves content null rather than an empty
                // list.
                if (jsonArray != null) {
                    final List<PPSpecialTipsMessage.SpecialTipMessageItem> items = new ArrayList<>();
                    for (int index = 0; index < jsonArray.length(); ++index) {
                        JSONObject json = jsonArray.optJSONObject(index);
                        // Entries that are not JSON objects are skipped, so [{...}, 5, {...}]
                        // yields two items.
                        if (json != null) {
                            items.add(new PPSpecialTipsMessage.SpecialTipMessageItem(json));
                        }
                    }
                    content = items;
                }
            }

            if (jsonObj.has("need_audit_shield")) {
                needAuditShield = jsonObj.optBoolean("need_audit_shield");
            }

        } catch (Exception e) {
            LogUtils.reportError(e);
        }
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject jsonObj = new JSONObject();
            if (this.content != null) {
                final JSONArray jsonArr = new JSONArray();
                // An empty list still produces "content":[], which keeps empty distinct from null.
                if (!this.content.isEmpty()) {
                    for (PPSpecialTipsMessage.SpecialTipMessageItem item : this.content) {
                        jsonArr.put(item.toJson());
                    }
                }
                jsonObj.put("content", jsonArr);
            } else {
                // org.json removes a key put with null, so a null list encodes with no content
                // field at all and decodes back to null.
                jsonObj.put("content", null);
            }

            jsonObj.put("need_audit_shield", needAuditShield);

            return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.logError("PPSpecialTipMessage", "encode error", e);
        }
        // Reached only when building the JSON failed; callers then receive an empty payload.
        return new byte[0];
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, needAuditShield ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
