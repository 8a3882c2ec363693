/*
 * Carries a message that pairs a sender and a receiver (id, sex, picture, nickname each), plus
 * date, number and gift_id, through the Rong IM library. The byte-array constructor parses a UTF-8
 * JSON payload, and encode writes the same snake_case keys back. The Parcel constructor and
 * writeToParcel copy the fields for Android's Parcel transport. Callers can also build a message
 * with the setters and then encode it.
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
 * The tag string is how the library picks this class when decoding, so both ends must agree on it.
 */
@MessageTag(value = "MM:LoveDocument", flag = 0x3)
@SuppressWarnings("serial")
public class LoveDocumentMessage extends MessageContent {
    /**
     * The sex, id and gift fields are plain ints with no range checks, and nothing here validates
     * them.
     */
    private int from_id;
    private int from_sex;
    private int to_sex;
    private int gift_id;
    private String from_pic;
    private String from_nickname;
    private int to_id;
    private String to_pic;
    private String to_nickname;
    private String date;
    private String number;

    public int getFrom_id() {
        return from_id;
    }

    public void setFrom_id(int from_id) {
        this.from_id = from_id;
    }

    public int getFrom_sex() {
        return from_sex;
    }

    public void setFrom_sex(int from_sex) {
        this.from_sex = from_sex;
    }

    public String getFrom_pic() {
        return from_pic;
    }

    public void setFrom_pic(String from_pic) {
        this.from_pic = from_pic;
    }

    public String getFrom_nickname() {
        return from_nickname;
    }

    public void setFrom_nickname(String from_nickname) {
        this.from_nickname = from_nickname;
    }

    public int getTo_id() {
        return to_id;
    }

    public void setTo_id(int to_id) {
        this.to_id = to_id;
    }

    public int getTo_sex() {
        return to_sex;
    }

    public void setTo_sex(int to_sex) {
        this.to_sex = to_sex;
    }

    public String getTo_pic() {
        return to_pic;
    }

    public void setTo_pic(String to_pic) {
        this.to_pic = to_pic;
    }

    public String getTo_nickname() {
        return to_nickname;
    }

    public void setTo_nickname(String to_nickname) {
        this.to_nickname = to_nickname;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    /**
     * 创建消息实例。
     *
     * @param data  消息数据。
     */
    public LoveDocumentMessage(byte[] data) {
        // Null data returns at once, so every int stays 0 and every string stays null.
        if (data == null) {
            return;
        }
        // Kept outside the try, but only read inside it.
        String jsonStr = null;

        try {
            jsonStr = new String(data, StandardCharsets.UTF_8);
            // Invalid JSON throws here before any field is set, so it leaves the same defaults as
            // null data.
            JSONObject jsonObj = new JSONObject(jsonStr);

            // Each field is copied only when its key is present, so a missing key keeps the Java
            // default rather than optString's empty string. For example,
            // {"from_id":7,"gift_id":"12"} gives from_id 7, gift_id 12 (optInt converts the
            // numeric string), from_pic null and to_id 0.
            if (jsonObj.has("from_id"))
                this.from_id = jsonObj.optInt("from_id");
            if (jsonObj.has("from_sex"))
                this.from_sex = jsonObj.optInt("from_sex");
            if (jsonObj.has("from_pic"))
                this.from_pic = jsonObj.optString("from_pic");
            if (jsonObj.has("from_nickname"))
                this.from_nickname = jsonObj.optString("from_nickname");
            if (jsonObj.has("to_id"))
                this.to_id = jsonObj.optInt("to_id");
            if (jsonObj.has("to_sex"))
                this.to_sex = jsonObj.optInt("to_sex");
            if (jsonObj.has("to_pic"))
                this.to_pic = jsonObj.optString("to_pic");
            if (jsonObj.has("to_nickname"))
                this.to_nickname = jsonObj.optString("to_nickname");
            if (jsonObj.has("date"))
                this.date = jsonObj.optString("date");
            if (jsonObj.has("number"))
                this.number = jsonObj.optString("number");
            if (jsonObj.has("gift_id"))
                this.gift_id = jsonObj.optInt("gift_id");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order, with gift_id last, must match writeToParcel field for field. Moving one read
     * shifts every later value into the wrong field.
     */
    public LoveDocumentMessage(Parcel in) {
        from_id = ParcelUtils.readIntFromParcel(in);
        from_sex = ParcelUtils.readIntFromParcel(in);
        from_pic = ParcelUtils.readFromParcel(in);
        from_nickname = ParcelUtils.readFromParcel(in);
        to_id = ParcelUtils.readIntFromParcel(in);
        to_sex = ParcelUtils.readIntFromParcel(in);
        to_pic = ParcelUtils.readFromParcel(in);
        to_nickname = ParcelUtils.readFromParcel(in);
        date = ParcelUtils.readFromParcel(in);
        number = ParcelUtils.readFromParcel(in);
        gift_id = ParcelUtils.readIntFromParcel(in);
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Null strings are left out of the JSON, so a message parsed from {"from_id":7}
            // encodes without from_pic or date. A receiver's has checks then keep those fields
            // null as well.
            jsonObject.put("from_id", from_id);
            jsonObject.put("from_sex", from_sex);
            jsonObject.put("from_pic", from_pic);
            jsonObject.put("from_nickname", from_nickname);
            jsonObject.put("to_id", to_id);
            jsonObject.put("to_sex", to_sex);
            jsonObject.put("to_pic", to_pic);
            jsonObject.put("to_nickname", to_nickname);
            jsonObject.put("date", date);
            jsonObject.put("number", number);
            jsonObject.put("gift_id", gift_id);
            return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned only if building the JSON throws, so the wire payload is empty.
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write sequence is the contract the Parcel constructor reads back: int, int, four
        // strings, int, int, four strings, then int.
        ParcelUtils.writeToParcel(parcel, from_id);
        ParcelUtils.writeToParcel(parcel, from_sex);
        ParcelUtils.writeToParcel(parcel, from_pic);
        ParcelUtils.writeToParcel(parcel, from_nickname);
        ParcelUtils.writeToParcel(parcel, to_id);
        ParcelUtils.writeToParcel(parcel, to_sex);
        ParcelUtils.writeToParcel(parcel, to_pic);
        ParcelUtils.writeToParcel(parcel, to_nickname);
        ParcelUtils.writeToParcel(parcel, date);
        ParcelUtils.writeToParcel(parcel, number);
        ParcelUtils.writeToParcel(parcel, gift_id);
    }


    /**
     * Rebuilds instances through the Parcel constructor, which depends on the write order above.
     */
    public static final Parcelable.Creator<LoveDocumentMessage> CREATOR = new Parcelable.Creator<LoveDocumentMessage>() {
        public LoveDocumentMessage createFromParcel(Parcel source) {
            return new LoveDocumentMessage(source);
        }

        public LoveDocumentMessage[] newArray(int size) {
            return new LoveDocumentMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
