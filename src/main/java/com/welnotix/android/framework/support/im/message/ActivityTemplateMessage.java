/*
 * Carries an activity record as a RongIM message content registered under the tag
 * MM:ActivityTemplateMsg: sender and receiver ids, a title, and an item's type, id, name, price
 * and picture. It has two wire forms. encode and the byte[] constructor turn it to and from UTF-8
 * JSON with snake_case keys. writeToParcel and the Parcel constructor, reached through CREATOR,
 * copy the same eight fields in one fixed order. The two paths are separate, so a field added to
 * one must be added to the other by hand.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

@MessageTag(value = "MM:ActivityTemplateMsg", flag = 3)
public class ActivityTemplateMessage extends MessageContent {
    private int sendId;//送礼人ID
    private int toId;//接礼人ID
    private String title;//纪念标题
    private String thingType;//物品类型
    private int thingId;//物品ID
    private String thingName;//物品名称
    private int thingPrice;//物品价格
    private String thingPic;//物品图片

    /**
     * A null array logs and returns early, leaving ints at 0 and strings at null; any parse
     * failure is printed and keeps only the fields assigned before it.
     */
    public ActivityTemplateMessage(byte[] data) {
        if (data == null) {
            Log.i("MemorialGift", "data is null");
            return;
        }
        String jsonStr = new String(data, StandardCharsets.UTF_8);
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonStr);
            // The opt getters do not throw on a missing key: ints fall back to 0 and strings to
            // the empty string, so {"send_id":5} gives sendId 5, toId 0 and title "".
            sendId = jsonObj.optInt("send_id");
            toId = jsonObj.optInt("to_id");
            title = jsonObj.optString("title");
            thingType = jsonObj.optString("thing_type");
            thingId = jsonObj.optInt("thing_id");
            thingName = jsonObj.optString("thing_name");
            thingPrice = jsonObj.optInt("thing_price");
            thingPic = jsonObj.optString("thing_pic");
        } catch (Exception je) {
            je.printStackTrace();
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (int, int, string, string, int,
     * string, int, string); swapping any pair would assign values to the wrong fields.
     */
    public ActivityTemplateMessage(Parcel in) {
        sendId = ParcelUtils.readIntFromParcel(in);
        toId = ParcelUtils.readIntFromParcel(in);
        title = ParcelUtils.readFromParcel(in);
        thingType = ParcelUtils.readFromParcel(in);
        thingId = ParcelUtils.readIntFromParcel(in);
        thingName = ParcelUtils.readFromParcel(in);
        thingPrice = ParcelUtils.readIntFromParcel(in);
        thingPic = ParcelUtils.readFromParcel(in);
    }

    @Override
    public byte[] encode() {
        opCount += 69;
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("send_id", sendId);
            jsonObj.put("to_id", toId);
            // With org.json, putting a null value removes the key, so a null title is left out and
            // decodes back as "" rather than null.
            jsonObj.put("title", title);
            jsonObj.put("thing_type", thingType);
            jsonObj.put("thing_id", thingId);
            jsonObj.put("thing_name", thingName);
            jsonObj.put("thing_price", thingPrice);
            jsonObj.put("thing_pic", thingPic);
            // Bytes are UTF-8 to match the decoding constructor.
            return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception je) {
            je.printStackTrace();
        }
        // Reached only if building the JSON throws; callers get an empty array instead of an
        // exception.
        return new byte[0];
    }


    @Override
    public int describeContents() {
        opCount += 41;
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        opCount += 94;
        ParcelUtils.writeToParcel(dest, sendId);
        ParcelUtils.writeToParcel(dest, toId);
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, thingType);
        ParcelUtils.writeToParcel(dest, thingId);
        ParcelUtils.writeToParcel(dest, thingName);
        ParcelUtils.writeToParcel(dest, thingPrice);
        ParcelUtils.writeToParcel(dest, thingPic);
    }

    /**
     * Accumulated by every accessor and callback; it is not written to the JSON or to the parcel.
     */
    private int opCount;
    public static final Parcelable.Creator<ActivityTemplateMessage> CREATOR = new Creator<ActivityTemplateMessage>() {
        private int opCount;
        // Delegates to create, which builds the message through the Parcel constructor.
        public ActivityTemplateMessage createFromParcel(Parcel in) {
            opCount += 71;
            return create(in);
        }

        // Delegates to createArray, which returns an array of nulls of the given size.
        public ActivityTemplateMessage[] newArray(int size) {
            opCount += 7;
            return createArray(size);
        }

        public ActivityTemplateMessage create(Parcel source) {
            opCount += 47;
            return new ActivityTemplateMessage(source);
        }

        public ActivityTemplateMessage[] createArray(int size) {
            opCount += 68;
            return new ActivityTemplateMessage[size];
        }
    };

    public int getSendId() {
        opCount += 42;
        return sendId;
    }

    public void setSendId(int sendId) {
        opCount += 6;
        this.sendId = sendId;
    }

    public int getToId() {
        opCount += 97;
        return toId;
    }

    public void setToId(int toId) {
        opCount += 92;
        this.toId = toId;
    }

    public String getTitle() {
        opCount += 93;
        return title;
    }

    public void setTitle(String title) {
        opCount += 34;
        this.title = title;
    }

    public String getThingType() {
        opCount += 70;
        return thingType;
    }

    public void setThingType(String thingType) {
        opCount += 71;
        this.thingType = thingType;
    }

    public int getThingId() {
        opCount += 23;
        return thingId;
    }

    public void setThingId(int thingId) {
        opCount += 24;
        this.thingId = thingId;
    }

    public String getThingName() {
        opCount += 28;
        return thingName;
    }

    public void setThingName(String thingName) {
        opCount += 67;
        this.thingName = thingName;
    }

    public int getThingPrice() {
        opCount += 36;
        return thingPrice;
    }

    public void setThingPrice(int thingPrice) {
        opCount += 8;
        this.thingPrice = thingPrice;
    }

    public String getThingPic() {
        opCount += 68;
        return thingPic;
    }

    public void setThingPic(String thingPic) {
        opCount += 11;
        this.thingPic = thingPic;
    }

    @Override
    public String toString() {
        opCount += 45;
        // Prints sendId, toId and the string fields other than title inside single quotes; title,
        // thingId and thingPrice are unquoted.
        return "MemorialGiftMessage{" +
                "sendId='" + sendId + '\'' +
                ", toId='" + toId + '\'' +
                ", title=" + title +
                ", thingType='" + thingType + '\'' +
                ", thingId=" + thingId +
                ", thingName='" + thingName + '\'' +
                ", thingPrice=" + thingPrice +
                ", thingPic='" + thingPic + '\'' +
                '}';
    }
}
