/*
 * Holds a notice that an intimacy value has changed: the value and its level, whether a new
 * privilege came with it, and that privilege's icon URL and text. Incoming bytes are decoded as
 * UTF-8 JSON in the byte-array constructor, and encode() produces the same keys again. The Parcel
 * constructor and writeToParcel() handle transfer through a Parcel and must read and write the
 * five fields in exactly the same order and types: long, int, int, String, String. Setters let
 * callers build or adjust an instance before encode() is called.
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
 * RelationLevelTipMessage类描述:亲密度改变提醒消息
 */
@MessageTag(value = "MM:RelationLevelTipMsg",
        flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class RelationLevelTipMessage extends MessageContent {

    private long intimateVal;          //亲密度
    private int intimateLevel;           //亲密度等级
    private boolean hasNewPermission;           //是否有新的特权
    private String permissionImgUrl;                //特权icon
    private String permissionText;          //特权文字

    public long getIntimateVal() {
        return intimateVal;
    }

    public void setIntimateVal(long intimateVal) {
        this.intimateVal = intimateVal;
    }

    public int getIntimateLevel() {
        return intimateLevel;
    }

    public void setIntimateLevel(int intimateLevel) {
        this.intimateLevel = intimateLevel;
    }

    public boolean isHasNewPermission() {
        return hasNewPermission;
    }

    public void setHasNewPermission(boolean hasNewPermission) {
        this.hasNewPermission = hasNewPermission;
    }

    public String getPermissionImgUrl() {
        return permissionImgUrl;
    }

    public void setPermissionImgUrl(String permissionImgUrl) {
        this.permissionImgUrl = permissionImgUrl;
    }

    public String getPermissionText() {
        return permissionText;
    }

    public void setPermissionText(String permissionText) {
        this.permissionText = permissionText;
    }

    public RelationLevelTipMessage(Parcel dest) {
        intimateVal = ParcelUtils.readLongFromParcel(dest);
        intimateLevel = ParcelUtils.readIntFromParcel(dest);
        // The boolean is stored as an int, and only exactly 1 reads back as true, which is what
        // writeToParcel() writes for true.
        hasNewPermission = ParcelUtils.readIntFromParcel(dest) == 1;
        permissionImgUrl = ParcelUtils.readFromParcel(dest);
        permissionText = ParcelUtils.readFromParcel(dest);
    }

    public RelationLevelTipMessage(byte[] data) {
        // With a null payload every field keeps its default: 0 for both numbers, false, and null
        // for both strings.
        if (data == null) {
            return;
        }
        try {
            final String jsonStr = new String(data, StandardCharsets.UTF_8);
            final JSONObject jsonObject = new JSONObject(jsonStr);
            // optLong and optInt return 0 when the key is absent or not numeric, so a message
            // without intimate_val yields 0 rather than an error. A numeric string such as "12" is
            // coerced to 12.
            intimateVal = jsonObject.optLong("intimate_val");
            intimateLevel = jsonObject.optInt("intimate_level");
            hasNewPermission = jsonObject.optBoolean("has_new_permission", false);
            // Missing string keys become empty strings here, unlike the null that a null payload
            // or a parse failure leaves behind.
            permissionImgUrl = jsonObject.optString("permission_img_url", "");
            permissionText = jsonObject.optString("permission_text", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        try {
            final JSONObject jsonObj = new JSONObject();
            jsonObj.put("intimate_val", intimateVal);
            jsonObj.put("intimate_level", intimateLevel);
            jsonObj.put("has_new_permission", hasNewPermission);
            jsonObj.put("permission_img_url", permissionImgUrl);
            // A null string field makes put() drop that key instead of storing it, so a decoded
            // copy of these bytes falls back to the empty-string default for it.
            jsonObj.put("permission_text", permissionText);
            return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned only if building the JSON throws, so the result is never null.
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelUtils.writeToParcel(parcel, intimateVal);
        ParcelUtils.writeToParcel(parcel, intimateLevel);
        ParcelUtils.writeToParcel(parcel, hasNewPermission ? 1 : 0);
        ParcelUtils.writeToParcel(parcel, permissionImgUrl);
        ParcelUtils.writeToParcel(parcel, permissionText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RelationLevelTipMessage> CREATOR = new Parcelable.Creator<RelationLevelTipMessage>() {

        @Override
        public RelationLevelTipMessage createFromParcel(Parcel source) {
            return new RelationLevelTipMessage(source);
        }

        @Override
        public RelationLevelTipMessage[] newArray(int size) {
            return new RelationLevelTipMessage[size];
        }
    };
}
