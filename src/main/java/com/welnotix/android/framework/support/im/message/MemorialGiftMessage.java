/*
 * Carries a memorial-day gift offer with an id, a description, a male and a female gift (id, name,
 * price, image URL each) and a "fixed" string as a Rong IM message. The byte-array constructor
 * reads snake_case JSON keys into camelCase fields, and encode writes the same keys back, so a
 * message survives an encode and decode round trip. The Parcel constructor and writeToParcel copy
 * all eleven fields in one fixed order. The getters, setters and toString give callers field-level
 * access and a readable dump.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.welnotix.android.sdk.lib.util.LogUtils;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * The tag string is how the library picks this class for incoming messages, so sender and receiver
 * must use the same value.
 */
@MessageTag(value = "MM:MemorialDayTriggerMsg", flag = 0x3)
@SuppressWarnings("serial")
public class MemorialGiftMessage extends MessageContent {
    /**
     * 纪念日ID
     */
    private String memorialDayId;
    /**
     * 描述
     */
    private String desc;
    /**
     * 男士礼物ID
     */
    private int maleGiftId;
    /**
     * 男士礼物名称
     */
    private String maleGiftName;
    /**
     * 男士礼物价格
     */
    private int maleGiftPrice;
    /**
     * 男士礼物图标地址
     */
    private String maleGiftImgUrl;
    /**
     * 女士礼物ID
     */
    private int femaleGiftId;
    /**
     * 女士礼物名称
     */
    private String femaleGiftName;
    /**
     * 女士礼物价格
     */
    private int femaleGiftPrice;
    /**
     * 女士礼物图标地址
     */
    private String femaleGiftImgUrl;
    /**
     * Carried under the JSON key "fixed" and passed through unchanged by every conversion here.
     */
    private String fixed;

    /**
     * 创建消息实例。
     *
     * @param data 消息数据。
     */
    public MemorialGiftMessage(byte[] data) {
        // Null data is logged and returned early, so strings stay null and ints stay 0.
        if (data == null) {
            Log.i("MemorialGift", "data is null");
            return;
        }

        String jsonStr = null;
        try {
            jsonStr = new String(data, StandardCharsets.UTF_8);
            // Logs the whole decoded payload at debug level before parsing it.
            LogUtils.d("MemorialGift", "data->" + jsonStr);
            JSONObject jsonObj = new JSONObject(jsonStr);
            // There are no has checks here, unlike some sibling messages. A missing string key
            // becomes "" and a missing int becomes 0. For example, {"male_gift_id":5} yields
            // maleGiftId 5, maleGiftName "", femaleGiftPrice 0 and desc "".
            this.memorialDayId = jsonObj.optString("memorial_day_id");
            this.desc = jsonObj.optString("desc");
            this.maleGiftId = jsonObj.optInt("male_gift_id");
            this.maleGiftName = jsonObj.optString("male_gift_name");
            this.maleGiftPrice = jsonObj.optInt("male_gift_price");
            this.maleGiftImgUrl = jsonObj.optString("male_gift_img_url");
            this.femaleGiftId = jsonObj.optInt("female_gift_id");
            this.femaleGiftName = jsonObj.optString("female_gift_name");
            this.femaleGiftPrice = jsonObj.optInt("female_gift_price");
            this.femaleGiftImgUrl = jsonObj.optString("female_gift_img_url");
            this.fixed = jsonObj.optString("fixed");
        } catch (Exception e) {
            // Invalid JSON fails when the JSONObject is built, before any assignment, so every
            // field keeps its default.
            e.printStackTrace();
        }
    }

    public MemorialGiftMessage(Parcel in) {
        // Eleven reads that must follow writeToParcel's order exactly: two strings, then int,
        // string, int, string for the male gift, the same pattern for the female gift, then fixed.
        // A single mismatch shifts every later value.
        memorialDayId = ParcelUtils.readFromParcel(in);
        desc = ParcelUtils.readFromParcel(in);
        maleGiftId = ParcelUtils.readIntFromParcel(in);
        maleGiftName = ParcelUtils.readFromParcel(in);
        maleGiftPrice = ParcelUtils.readIntFromParcel(in);
        maleGiftImgUrl = ParcelUtils.readFromParcel(in);
        femaleGiftId = ParcelUtils.readIntFromParcel(in);
        femaleGiftName = ParcelUtils.readFromParcel(in);
        femaleGiftPrice = ParcelUtils.readIntFromParcel(in);
        femaleGiftImgUrl = ParcelUtils.readFromParcel(in);
        fixed = ParcelUtils.readFromParcel(in);
    }

    /**
     * 将类中的消息内容设置进byte数组中，使得以byte类型来进行传递。
     *
     * @return byte数组
     */
    @Override
    public byte[] encode() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The keys must stay identical to those read in the byte-array constructor, or
            // round-tripped fields come back empty. Null string fields are omitted from the JSON.
            jsonObject.put("memorial_day_id", memorialDayId);
            jsonObject.put("desc", desc);
            jsonObject.put("male_gift_id", maleGiftId);
            jsonObject.put("male_gift_name", maleGiftName);
            jsonObject.put("male_gift_price", maleGiftPrice);
            jsonObject.put("male_gift_img_url", maleGiftImgUrl);
            jsonObject.put("female_gift_id", femaleGiftId);
            jsonObject.put("female_gift_name", femaleGiftName);
            jsonObject.put("female_gift_price", femaleGiftPrice);
            jsonObject.put("female_gift_img_url", femaleGiftImgUrl);
            jsonObject.put("fixed", fixed);
            return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty payload, returned only when building the JSON throws.
        return new byte[0];
    }

    /**
     * 将消息结构体中的内容写入到parcel中
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order is the contract the Parcel constructor reads back; changing one side means
        // changing the other.
        ParcelUtils.writeToParcel(parcel, memorialDayId);
        ParcelUtils.writeToParcel(parcel, desc);
        ParcelUtils.writeToParcel(parcel, maleGiftId);
        ParcelUtils.writeToParcel(parcel, maleGiftName);
        ParcelUtils.writeToParcel(parcel, maleGiftPrice);
        ParcelUtils.writeToParcel(parcel, maleGiftImgUrl);
        ParcelUtils.writeToParcel(parcel, femaleGiftId);
        ParcelUtils.writeToParcel(parcel, femaleGiftName);
        ParcelUtils.writeToParcel(parcel, femaleGiftPrice);
        ParcelUtils.writeToParcel(parcel, femaleGiftImgUrl);
        ParcelUtils.writeToParcel(parcel, fixed);
    }

    /**
     * Declared with the raw Creator type, so its methods return Object, but createFromParcel
     * always builds a MemorialGiftMessage through the Parcel constructor.
     */
    public static final Parcelable.Creator<MemorialGiftMessage> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return new MemorialGiftMessage(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new MemorialGiftMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMemorialDayId() {
        return memorialDayId;
    }

    public void setMemorialDayId(String memorialDayId) {
        this.memorialDayId = memorialDayId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getMaleGiftId() {
        return maleGiftId;
    }

    public void setMaleGiftId(int maleGiftId) {
        this.maleGiftId = maleGiftId;
    }

    public String getMaleGiftName() {
        return maleGiftName;
    }

    public void setMaleGiftName(String maleGiftName) {
        this.maleGiftName = maleGiftName;
    }

    public int getMaleGiftPrice() {
        return maleGiftPrice;
    }

    public void setMaleGiftPrice(int maleGiftPrice) {
        this.maleGiftPrice = maleGiftPrice;
    }

    public String getMaleGiftImgUrl() {
        return maleGiftImgUrl;
    }

    public void setMaleGiftImgUrl(String maleGiftImgUrl) {
        this.maleGiftImgUrl = maleGiftImgUrl;
    }

    public int getFemaleGiftId() {
        return femaleGiftId;
    }

    public void setFemaleGiftId(int femaleGiftId) {
        this.femaleGiftId = femaleGiftId;
    }

    public String getFemaleGiftName() {
        return femaleGiftName;
    }

    public void setFemaleGiftName(String femaleGiftName) {
        this.femaleGiftName = femaleGiftName;
    }

    public int getFemaleGiftPrice() {
        return femaleGiftPrice;
    }

    public void setFemaleGiftPrice(int femaleGiftPrice) {
        this.femaleGiftPrice = femaleGiftPrice;
    }

    public String getFemaleGiftImgUrl() {
        return femaleGiftImgUrl;
    }

    public void setFemaleGiftImgUrl(String femaleGiftImgUrl) {
        this.femaleGiftImgUrl = femaleGiftImgUrl;
    }

    public String getFixed() {
        return fixed;
    }

    public void setFixed(String fixed) {
        this.fixed = fixed;
    }

    /**
     * Lists every field, with strings in quotes; a null field prints as 'null'. This makes the
     * output useful for comparing decoded messages in logs.
     */
    @Override
    public String toString() {
        return "MemorialGiftMessage{" +
                "memorialDayId='" + memorialDayId + '\'' +
                ", desc='" + desc + '\'' +
                ", maleGiftId=" + maleGiftId +
                ", maleGiftName='" + maleGiftName + '\'' +
                ", maleGiftPrice=" + maleGiftPrice +
                ", maleGiftImgUrl='" + maleGiftImgUrl + '\'' +
                ", femaleGiftId=" + femaleGiftId +
                ", femaleGiftName='" + femaleGiftName + '\'' +
                ", femaleGiftPrice=" + femaleGiftPrice +
                ", femaleGiftImgUrl='" + femaleGiftImgUrl + '\'' +
                ", fixed='" + fixed + '\'' +
                '}';
    }

}
