/*
 * Holds an effect message with a url, text, effect type, picture, icon image and a vip flag. The
 * byte-array constructor parses UTF-8 JSON and copies each key that is present. encode writes the
 * non-empty strings back plus vip, so a round trip keeps everything except empty strings. The
 * Parcel constructor and writeToParcel move the same six values in the same order, with vip
 * carried as an int.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

@SuppressWarnings("RedundantNoArgConstructor")
@MessageTag(value = "MM:SE-MSG",flag = 16)
public class PPSeMessage extends MessageContent {

    /**
     * Android uses this creator to rebuild instances from a Parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<PPSeMessage> CREATOR = new Parcelable.Creator<PPSeMessage>() {

        @Override
        public PPSeMessage createFromParcel(final Parcel source) {
            return new PPSeMessage(source);
        }

        @Override
        public PPSeMessage[] newArray(final int size) {
            return new PPSeMessage[size];
        }
    };

    private String url;
    private String text;
    private String effect_type;
    private String pic;
    private String icon_img;
    private boolean vip;


    /**
     * Public no-arg constructor for building outgoing messages with setters; all strings start
     * null and vip starts false.
     */
    public PPSeMessage() {
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getEffect_type() {
        return effect_type;
    }

    public void setEffect_type(String effect_type) {
        this.effect_type = effect_type;
    }

    /**
     * A null pic is returned as an empty string, as with getIcon_img. The url, text and
     * effect_type getters do not do this and may return null.
     */
    public String getPic() {
        return pic != null ? pic : "";
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getIcon_img() {
        return icon_img != null ? icon_img : "";
    }

    public void setIcon_img(String icon_img) {
        this.icon_img = icon_img;
    }

    /**
     * A null array is logged and the constructor returns with every field at its default.
     * Malformed JSON makes the JSONObject constructor throw, which is caught and also leaves all
     * fields at their defaults.
     */
    public PPSeMessage(byte[] data) {
        if(data==null){
            RLog.e("PPSeMessage", "data is null ");
            return;
        }
        String jsonStr = new String(data, StandardCharsets.UTF_8);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("url")) {
                url = jsonObj.optString("url");
            }
            if (jsonObj.has("text")) {
                text = jsonObj.optString("text");
            }
            if (jsonObj.has("effect_type")) {
                effect_type = jsonObj.optString("effect_type");
            }

            if (jsonObj.has("pic")) {
                pic = jsonObj.optString("pic");
            }
            if (jsonObj.has("icon_img")) {
                icon_img = jsonObj.optString("icon_img");
            }
            if (jsonObj.has("vip")) {
                // A value that is neither a boolean nor the text true or false yields false.
                vip = jsonObj.optBoolean("vip", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PPSeMessage(final Parcel in) {
        this.url = ParcelUtils.readFromParcel(in);
        this.text = ParcelUtils.readFromParcel(in);
        this.effect_type = ParcelUtils.readFromParcel(in);
        this.pic = ParcelUtils.readFromParcel(in);
        this.icon_img = ParcelUtils.readFromParcel(in);
        // Reads vip as the 1/0 int written last by writeToParcel; any value other than 1 means
        // false.
        this.vip = ParcelUtils.readIntFromParcel(in) == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, url);
        ParcelUtils.writeToParcel(dest, text);
        ParcelUtils.writeToParcel(dest, effect_type);
        ParcelUtils.writeToParcel(dest, pic);
        ParcelUtils.writeToParcel(dest, icon_img);
        // The order here must match the Parcel constructor exactly: five strings, then vip as 1 or
        // 0.
        ParcelUtils.writeToParcel(dest, vip?1:0);
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Null and empty strings are both omitted, so a field set to "" comes back null after
            // decoding.
            if (!TextUtils.isEmpty(url)) {
                jsonObj.put("url", url);
            }
            if (!TextUtils.isEmpty(text)) {
                jsonObj.put("text", text);
            }
            if (!TextUtils.isEmpty(effect_type)) {
                jsonObj.put("effect_type", effect_type);
            }
            if (!TextUtils.isEmpty(pic)) {
                jsonObj.put("pic", pic);
            }

            if (!TextUtils.isEmpty(icon_img)) {
                jsonObj.put("icon_img", icon_img);
            }
            // vip is always written. For example, a message with only text hi and vip unset
            // encodes as {"text":"hi","vip":false}.
            jsonObj.put("vip", vip);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return "PPSeMessage{" +
                "url='" + url + '\'' +
                ", text='" + text + '\'' +
                ", effect_type='" + effect_type + '\'' +
                ", pic='" + pic + '\'' +
                ", icon_img='" + icon_img + '\'' +
                ", vip=" + vip +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
