/*
 * Carries a gift-request message of four strings and a long price between the IM library's UTF-8
 * JSON payload and Android parcels. obtain builds an outgoing instance, encode writes the fields
 * as JSON, and the byte[] constructor copies back only the keys that are present. The parcel
 * methods use their own order: url, content, gift_id, price, desc. That order differs from the
 * JSON order but must stay identical in writeToParcel and the Parcel constructor. The string
 * getters turn null into "".
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "Gift:Request", flag = 3)
public class PPChristMasAskForGiftMessage extends MessageContent {

    private String gift_id;
    private String content;
    private String url;
    /**
     * price is a primitive long, so it is 0 when never set or absent from the payload, and encode
     * always writes it, unlike the string fields.
     */
    private long price;
    private String desc;

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGift_id() {
        return gift_id == null ? "" : gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public static Creator<PPChristMasAskForGiftMessage> getCREATOR() {
        return CREATOR;
    }



    /**
     * A null array makes the String constructor throw. That is caught, and every field stays at
     * its default, null or 0. Text that cannot be parsed as a JSON object ends the same way.
     */
    public PPChristMasAskForGiftMessage(byte[] data) {

        String jsonStr = null;

        try {
            jsonStr = new String(data, Charset.forName("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);

                if (jsonObject.has("content")) {

                    setContent(jsonObject.optString("content"));
                }

                if (jsonObject.has("url")) {

                    setUrl(jsonObject.optString("url"));
                }


                if (jsonObject.has("gift_id")) {

                    setGift_id(jsonObject.optString("gift_id"));
                }

                if (jsonObject.has("price")) {

                    // optLong converts a numeric string such as "300" to 300 and returns 0 for a
                    // value it cannot read as a number.
                    setPrice(jsonObject.optLong("price"));
                }

                if (jsonObject.has("desc")) {

                    setDesc(jsonObject.optString("desc"));
                }





            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }


    protected PPChristMasAskForGiftMessage() {

    }

    /**
     * The parameter order content, url, gift_id, price, desc matches encode's key order; values
     * are stored as given, nulls included.
     */
    public static PPChristMasAskForGiftMessage obtain(String content, String url, String gift_id, long price, String desc) {
        PPChristMasAskForGiftMessage contect = new PPChristMasAskForGiftMessage();
        contect.setContent(content);
        contect.setUrl(url);
        contect.setGift_id(gift_id);
        contect.setPrice(price);
        contect.setDesc(desc);

        return contect;
    }

    /*
     *将消息内容封装成json格式
     */
    @Override
    public byte[] encode() {
        // A null string field is dropped by put, so the decoder leaves it null. price is always
        // present: an unset price encodes as "price":0.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", content);
            jsonObject.put("url", url);
            jsonObject.put("gift_id", gift_id);
            jsonObject.put("price", price);
            jsonObject.put("desc", desc);




        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the conversion fails, the method returns an empty array instead of throwing.
        try {
            return jsonObject.toString().getBytes(Charset.forName("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }


    /**
     * Reads in exactly the order writeToParcel writes, with price fourth through
     * readLongFromParcel. Moving any line in either method shifts every later value.
     */
    public PPChristMasAskForGiftMessage(Parcel in) {
        setUrl(ParcelUtils.readFromParcel(in));
        setContent(ParcelUtils.readFromParcel(in));
        setGift_id(ParcelUtils.readFromParcel(in));
        setPrice(ParcelUtils.readLongFromParcel(in));
        setDesc(ParcelUtils.readFromParcel(in));
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes through the getters, so a null string field is parceled as "" and comes back as
        // "" rather than null.
        ParcelUtils.writeToParcel(dest, getUrl());
        ParcelUtils.writeToParcel(dest, getContent());
        ParcelUtils.writeToParcel(dest, getGift_id());
        // The long written here is the value the Parcel constructor reads back with
        // readLongFromParcel, so the two must stay paired at the fourth position.
        ParcelUtils.writeToParcel(dest, getPrice());
        ParcelUtils.writeToParcel(dest, getDesc());
    }


    public static final Parcelable.Creator<PPChristMasAskForGiftMessage> CREATOR = new Parcelable.Creator<PPChristMasAskForGiftMessage>() {

        @Override
        public PPChristMasAskForGiftMessage createFromParcel(Parcel source) {
            return new PPChristMasAskForGiftMessage(source);
        }

        @Override
        public PPChristMasAskForGiftMessage[] newArray(int size) {
            return new PPChristMasAskForGiftMessage[size];
        }
    };


    @Override
    public String toString() {
        // Prints the raw fields, so unset strings show as null and price shows as a number inside
        // quotes.
        return "PPChristMasGiftMessage{" +
                ", gift_id='" + gift_id + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", price='" + price + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

}
