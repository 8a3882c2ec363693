/*
 * Carries a gift-request chat message of eleven string fields between the Rong IM library's UTF-8
 * JSON payload and Android parcels. obtain fills a fresh instance for sending, and encode writes
 * the fields as JSON. The byte[] constructor reads the same keys back. writeToParcel, the Parcel
 * constructor and CREATOR move an instance in one fixed field order. Most getters turn null into
 * "", so a parceled copy can hold "" where the source held null; the two gift_tag colour getters
 * do not.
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

/**
 * The IM library matches incoming payloads to this class by the tag string, so sender and receiver
 * must use the same value.
 */
@MessageTag(value = "MM:HovelWish", flag = 3)
public class PPAskForGiftMessage extends MessageContent {

    /**
     * Every field, gift_price included, is a plain string, so no numeric parsing or range checks
     * happen here. null means the field was never set or its key was absent from the decoded JSON.
     */
    private String pic;
    private String gift_img_url;
    private String gift_name;
    private String gift_price;
    private String nickname;
    private String msg_type;
    private String user_id;
    private String gift_id;

    public String getGift_tag() {
        return gift_tag == null ? "" : gift_tag;
    }

    public void setGift_tag(String gift_tag) {
        this.gift_tag = gift_tag;
    }

    public String getUser_id() {
        return user_id == null ? "" : user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getGift_id() {
        return gift_id == null ? "" : gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPic() {
        return pic == null ? "" : pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getMsg_type() {
        return msg_type == null ? "" : msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getGift_name() {
        return gift_name == null ? "" : gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getGift_img_url() {
        return gift_img_url == null ? "" : gift_img_url;
    }

    public void setGift_img_url(String gift_img_url) {
        this.gift_img_url = gift_img_url;
    }

    public String getGift_price() {
        return gift_price == null ? "" : gift_price;
    }

    public void setGift_price(String gift_price) {
        this.gift_price = gift_price;
    }

    /**
     * These three fields are declared after the accessors but are serialised with the rest. Unlike
     * the other getters, the two colour getters below return null unchanged.
     */
    private String gift_tag;
    private String gift_tag_background_color;
    private String gift_tag_font_color;

    /**
     * Returns the same static CREATOR that Android uses to rebuild instances from a parcel.
     */
    public static Creator<PPAskForGiftMessage> getCREATOR() {
        return CREATOR;
    }

    public String getGift_tag_background_color() {
        return gift_tag_background_color;
    }

    public void setGift_tag_background_color(String gift_tag_background_color) {
        this.gift_tag_background_color = gift_tag_background_color;
    }

    public String getGift_tag_font_color() {
        return gift_tag_font_color;
    }

    public void setGift_tag_font_color(String gift_tag_font_color) {
        this.gift_tag_font_color = gift_tag_font_color;
    }

    /**
     * Decodes a payload made by encode: the bytes are read as UTF-8, then parsed as a JSON object.
     * A null array makes the String constructor throw; that is caught and every field stays null,
     * and malformed JSON ends the same way. Example: {"gift_id":"7"} gives getGift_id() "7" and
     * getPic() "", because pic stays null.
     */
    public PPAskForGiftMessage(byte[] data) {

        String jsonStr = null;

        try {
            jsonStr = new String(data, Charset.forName("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);

                // has() guards each set, so a missing key keeps the field null instead of the ""
                // that optString would return as its fallback.
                if (jsonObject.has("pic")) {

                    setPic(jsonObject.optString("pic"));
                }

                if (jsonObject.has("gift_name")) {

                    setGift_name(jsonObject.optString("gift_name"));
                }


                if (jsonObject.has("gift_img_url")) {

                    setGift_img_url(jsonObject.optString("gift_img_url"));
                }

                if (jsonObject.has("gift_price")) {

                    setGift_price(jsonObject.optString("gift_price"));
                }

                if (jsonObject.has("msg_type")) {

                    setMsg_type(jsonObject.optString("msg_type"));
                }

                if (jsonObject.has("nickname")) {

                    setNickname(jsonObject.optString("nickname"));
                }

                if (jsonObject.has("user_id")) {

                    setUser_id(jsonObject.optString("user_id"));
                }

                if (jsonObject.has("gift_id")) {

                    setGift_id(jsonObject.optString("gift_id"));
                }


                if (jsonObject.has("gift_tag")) {

                    setGift_tag(jsonObject.optString("gift_tag"));
                }


                if (jsonObject.has("gift_tag_background_color")) {

                    setGift_tag_background_color(jsonObject.optString("gift_tag_background_color"));
                }

                if (jsonObject.has("gift_tag_font_color")) {

                    setGift_tag_font_color(jsonObject.optString("gift_tag_font_color"));
                }


            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }


    /**
     * Leaves every field null; obtain starts from this before setting each field.
     */
    protected PPAskForGiftMessage() {

    }

    /**
     * Arguments are stored by position exactly as given, nulls included, so callers must follow
     * this parameter order, which is not the field declaration order.
     */
    public static PPAskForGiftMessage obtain(String pic, String gift_name, String gift_img_url, String gift_price, String msg_type, String nickname, String user_id, String gift_id, String gift_tag, String gift_tag_background_color, String gift_tag_font_color) {
        PPAskForGiftMessage content = new PPAskForGiftMessage();
        content.setPic(pic);
        content.setGift_name(gift_name);
        content.setGift_img_url(gift_img_url);
        content.setGift_price(gift_price);
        content.setMsg_type(msg_type);
        content.setNickname(nickname);
        content.setUser_id(user_id);
        content.setGift_id(gift_id);
        content.setGift_tag(gift_tag);
        content.setGift_tag_background_color(gift_tag_background_color);
        content.setGift_tag_font_color(gift_tag_font_color);



        return content;
    }

    /*
     *将消息内容封装成json格式
     */
    @Override
    public byte[] encode() {
        // org.json's put removes the key when the value is null. Fields never set are therefore
        // left out of the payload, and the byte[] constructor keeps them null; "" values stay as
        // keys with empty strings.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pic", pic);
            jsonObject.put("gift_name", gift_name);
            jsonObject.put("gift_img_url", gift_img_url);
            jsonObject.put("gift_price", gift_price);
            jsonObject.put("msg_type", msg_type);
            jsonObject.put("nickname", nickname);
            jsonObject.put("user_id", user_id);
            jsonObject.put("gift_id", gift_id);
            jsonObject.put("gift_tag", gift_tag);
            jsonObject.put("gift_tag_background_color", gift_tag_background_color);
            jsonObject.put("gift_tag_font_color", gift_tag_font_color);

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
     * Reads the eleven values in exactly the order writeToParcel writes them. A new field must go
     * at the same position in both methods, or every later field shifts by one.
     */
    public PPAskForGiftMessage(Parcel in) {
        setPic(ParcelUtils.readFromParcel(in));
        setGift_name(ParcelUtils.readFromParcel(in));
        setGift_img_url(ParcelUtils.readFromParcel(in));
        setGift_price(ParcelUtils.readFromParcel(in));
        setMsg_type(ParcelUtils.readFromParcel(in));
        setNickname(ParcelUtils.readFromParcel(in));
        setUser_id(ParcelUtils.readFromParcel(in));
        setGift_id(ParcelUtils.readFromParcel(in));
        setGift_tag(ParcelUtils.readFromParcel(in));
        setGift_tag_background_color(ParcelUtils.readFromParcel(in));
        setGift_tag_font_color(ParcelUtils.readFromParcel(in));
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes through the getters, so any null field except the two colours is parceled as "",
        // and the rebuilt copy holds "" there instead of null.
        ParcelUtils.writeToParcel(dest, getPic());
        ParcelUtils.writeToParcel(dest, getGift_name());
        ParcelUtils.writeToParcel(dest, getGift_img_url());
        ParcelUtils.writeToParcel(dest, getGift_price());
        ParcelUtils.writeToParcel(dest, getMsg_type());
        ParcelUtils.writeToParcel(dest, getNickname());
        ParcelUtils.writeToParcel(dest, getUser_id());
        ParcelUtils.writeToParcel(dest, getGift_id());
        ParcelUtils.writeToParcel(dest, getGift_tag());
        ParcelUtils.writeToParcel(dest, getGift_tag_background_color());
        ParcelUtils.writeToParcel(dest, getGift_tag_font_color());
    }


    public static final Parcelable.Creator<PPAskForGiftMessage> CREATOR = new Parcelable.Creator<PPAskForGiftMessage>() {

        @Override
        public PPAskForGiftMessage createFromParcel(Parcel source) {
            return new PPAskForGiftMessage(source);
        }

        @Override
        public PPAskForGiftMessage[] newArray(int size) {
            return new PPAskForGiftMessage[size];
        }
    };


    @Override
    public String toString() {
        // Concatenates the raw fields, so unset ones print as null rather than as the getters' "".
        return "PPInviteOpenLoveHouseMessage{" +
                ", pic='" + pic + '\'' +
                ", gift_img_url='" + gift_img_url + '\'' +
                ", gift_name='" + gift_name + '\'' +
                ", gift_price='" + gift_price + '\'' +
                ", msg_type='" + msg_type + '\'' +
                ", nickname='" + nickname + '\'' +
                ", user_id='" + user_id + '\'' +
                ", gift_id='" + gift_id + '\'' +
                ", gift_tag='" + gift_tag + '\'' +
                ", gift_tag_background_color='" + gift_tag_background_color + '\'' +
                ", gift_tag_font_color='" + gift_tag_font_color + '\'' +
                '}';
    }


    /**
     * No file descriptors are written into the parcel, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }


}
