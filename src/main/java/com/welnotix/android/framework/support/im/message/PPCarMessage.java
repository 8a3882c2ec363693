/*
 * Carries a car-effect message of three strings (url, text, effect_type) between the IM library's
 * UTF-8 JSON payload and Android parcels. encode writes only non-empty fields, and the byte[]
 * constructor reads only keys that are present, so a null or "" field comes back null after a
 * round trip. writeToParcel and the Parcel constructor share one field order. The getters return
 * fields unchanged, null included.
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

@MessageTag(value = "MM:CAR", flag = 16)
public class PPCarMessage extends MessageContent {

    private String url;

    private String text;

    private String effect_type;



    public PPCarMessage() {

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

    /*
     *将json中的字符串解析出来
     */
    public PPCarMessage(byte[] data) {


        // A null payload is logged and the constructor returns early, leaving all three fields
        // null rather than throwing.
        if (data == null) {
            RLog.e("PPSeMessage", "data is null ");
            return;
        }

        String jsonStr = null;
        jsonStr = new String(data, StandardCharsets.UTF_8);
        // Text that is not a JSON object makes the parse throw before any field is set, so all
        // three fields stay null.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("url")) {
                url = jsonObject.optString("url");
            }

            if (jsonObject.has("text")) {
                text = jsonObject.optString("text");
            }

            if (jsonObject.has("effect_type")) {
                effect_type = jsonObject.optString("effect_type");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Must read in the order writeToParcel writes: url, text, effect_type.
     */
    public PPCarMessage(Parcel in) {

        url = ParcelUtils.readFromParcel(in);
        text = ParcelUtils.readFromParcel(in);
        effect_type = ParcelUtils.readFromParcel(in);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {

        ParcelUtils.writeToParcel(dest, url);
        ParcelUtils.writeToParcel(dest, text);
        ParcelUtils.writeToParcel(dest, effect_type);
    }


    public static final Parcelable.Creator<PPCarMessage> CREATOR = new Parcelable.Creator<PPCarMessage>() {

        @Override
        public PPCarMessage createFromParcel(Parcel source) {
            return new PPCarMessage(source);
        }

        @Override
        public PPCarMessage[] newArray(int size) {
            return new PPCarMessage[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }


    /*
     *将消息内容封装成json格式
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();

        try {

            // TextUtils.isEmpty treats null and "" alike, so both are omitted. Example: url "a"
            // and text "" encode as {"url":"a"}, and decoding that leaves text null.
            if (!TextUtils.isEmpty(url)) {
                jsonObject.put("url", url);
            }

            if (!TextUtils.isEmpty(text)) {

                jsonObject.put("text", text);
            }


            if (!TextUtils.isEmpty(effect_type)) {

                jsonObject.put("effect_type", effect_type);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // StandardCharsets.UTF_8 needs no charset lookup, so unlike the sibling messages this step
        // has no catch or empty-array fallback.
        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }


    @Override
    public String toString() {
        return "PPSeMessage{" +
                "url='" + url + '\'' +
                ", text='" + text + '\'' +
                ", effect_type='" + effect_type + '\'' +
                '}';
    }

}
