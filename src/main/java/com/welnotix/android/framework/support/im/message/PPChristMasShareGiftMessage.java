/*
 * Carries a gift-bag message of two strings, content and gift_bag, between the IM library's UTF-8
 * JSON payload and Android parcels. encode writes both keys, dropping any that are null, and the
 * byte[] constructor copies back only the keys that are present. The parcel methods write gift_bag
 * before content and must read in that same order. Because the parcel writes go through the
 * getters, a null field comes back from a parcel as "".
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

@MessageTag(value = "Christmas:GiftBag", flag = 3)
public class PPChristMasShareGiftMessage extends MessageContent {


    private String content;
    private String gift_bag;



    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGift_bag() {
        return gift_bag == null ? "" : gift_bag;
    }

    public void setGift_bag(String gift_bag) {
        this.gift_bag = gift_bag;
    }

    public static Creator<PPChristMasShareGiftMessage> getCREATOR() {
        return CREATOR;
    }



    /**
     * A null array or text that is not a JSON object is caught and leaves both fields null; the
     * getters then report "".
     */
    public PPChristMasShareGiftMessage(byte[] data) {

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


                // optString returns the JSON text of a non-string value, so a nested object or
                // array under this key is stored as its JSON text.
                if (jsonObject.has("gift_bag")) {

                    setGift_bag(jsonObject.optString("gift_bag"));
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }


    protected PPChristMasShareGiftMessage() {

    }

    /**
     * Stores both arguments as given, nulls included; an instance built this way is ready for
     * encode.
     */
    public static PPChristMasShareGiftMessage obtain(String content, String gift_bag) {
        PPChristMasShareGiftMessage contect = new PPChristMasShareGiftMessage();
        contect.setContent(content);
        contect.setGift_bag(gift_bag);


        return contect;
    }

    /*
     *将消息内容封装成json格式
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // put removes the key for a null value, so a field that was never set is left out and
            // decodes back as null.
            jsonObject.put("content", content);
            jsonObject.put("gift_bag", gift_bag);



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
     * Reads gift_bag first, then content, matching writeToParcel. Swapping either pair would
     * exchange the two values.
     */
    public PPChristMasShareGiftMessage(Parcel in) {
        setGift_bag(ParcelUtils.readFromParcel(in));
        setContent(ParcelUtils.readFromParcel(in));

    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getGift_bag());
        ParcelUtils.writeToParcel(dest, getContent());

    }


    public static final Parcelable.Creator<PPChristMasShareGiftMessage> CREATOR = new Parcelable.Creator<PPChristMasShareGiftMessage>() {

        @Override
        public PPChristMasShareGiftMessage createFromParcel(Parcel source) {
            return new PPChristMasShareGiftMessage(source);
        }

        @Override
        public PPChristMasShareGiftMessage[] newArray(int size) {
            return new PPChristMasShareGiftMessage[size];
        }
    };


    @Override
    public String toString() {
        // Prints the raw fields, so unset ones show as null rather than the getters' "".
        return "PPChristMasGiftMessage{" +
                ", gift_bag='" + gift_bag + '\'' +
                ", content='" + content + '\'' +

                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

}
