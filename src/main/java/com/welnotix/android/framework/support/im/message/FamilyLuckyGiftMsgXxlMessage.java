/*
 * Carries a family lucky-gift notice as a status message. It holds a user id, nickname, picture,
 * lucky multiple and coin count. The byte[] constructor parses UTF-8 JSON with snake_case keys,
 * and encode writes the same five keys back, so the two make a round trip. The Parcel constructor
 * and writeToParcel do the same for in-process transfer, and CREATOR ties parcel reads to that
 * constructor.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "PP:FamilyLuckyGiftMsgXxl", flag = MessageTag.STATUS)
public class FamilyLuckyGiftMsgXxlMessage extends MessageContent {

    private long id;
    private String nickname;
    private String pic;
    /**
     * Stored under the JSON key "lucky_mulriple", spelled the same way in both directions.
     * Renaming the key on only one side stops the value from decoding.
     */
    private int luckyMulriple;
    /**
     * Stored under "get_coin_num". In the parcel it is written before luckyMulriple, even though
     * it is declared after it.
     */
    private int getCoinNum;

    public int getGetCoinNum() {
        return getCoinNum;
    }

    public void setGetCoinNum(int getCoinNum) {
        this.getCoinNum = getCoinNum;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getLuckyMulriple() {
        return luckyMulriple;
    }

    public void setLuckyMulriple(int luckyMulriple) {
        this.luckyMulriple = luckyMulriple;
    }

    /**
     * Fields come back in the order they were written: id as a long, nickname, pic, then the coin
     * count before the multiple. Both sides must keep this order.
     */
    public FamilyLuckyGiftMsgXxlMessage(Parcel in) {
        id = ParcelUtils.readLongFromParcel(in);
        nickname = ParcelUtils.readFromParcel(in);
        pic = ParcelUtils.readFromParcel(in);
        getCoinNum = ParcelUtils.readIntFromParcel(in);
        luckyMulriple = ParcelUtils.readIntFromParcel(in);
    }

    public static final Creator<FamilyLuckyGiftMsgXxlMessage> CREATOR = new Creator<FamilyLuckyGiftMsgXxlMessage>() {
        @Override
        public FamilyLuckyGiftMsgXxlMessage createFromParcel(Parcel in) {
            return new FamilyLuckyGiftMsgXxlMessage(in);
        }

        @Override
        public FamilyLuckyGiftMsgXxlMessage[] newArray(int size) {
            return new FamilyLuckyGiftMsgXxlMessage[size];
        }
    };

    /**
     * Null data is logged and leaves the defaults: id 0, strings null, counts 0. Keys absent from
     * the JSON also keep their defaults, and a parse failure is only printed.
     */
    public FamilyLuckyGiftMsgXxlMessage(byte[] data) {
        if (data == null) {
            RLog.e("FamilyLuckyGiftMsgXxlMessage", "data is null");
            return;
        }
        try {
            String jsonstr = new String(data, StandardCharsets.UTF_8);
            JSONObject object = new JSONObject(jsonstr);
            if (object.has("id")) {
                // optLong converts a numeric string, so "1024" gives 1024. Anything non-numeric
                // gives 0.
                id = object.optLong("id");
            }
            if (object.has("nickname")) {
                nickname = object.optString("nickname");
            }
            if (object.has("pic")) {
                pic = object.optString("pic");
            }
            if (object.has("get_coin_num")) {
                getCoinNum = object.optInt("get_coin_num");
            }
            if (object.has("lucky_mulriple")) {
                luckyMulriple = object.optInt("lucky_mulriple");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * All five keys are written each time. A null nickname or pic drops its key, because org.json
     * removes a key put with null, and the decoder then leaves that field null.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id",id);
            jsonObject.put("nickname",nickname);
            jsonObject.put("pic",pic);
            jsonObject.put("get_coin_num",getCoinNum);
            jsonObject.put("lucky_mulriple",luckyMulriple);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id goes through the long overload, matching readLongFromParcel in the constructor.
        ParcelUtils.writeToParcel(dest,id);
        ParcelUtils.writeToParcel(dest,nickname);
        ParcelUtils.writeToParcel(dest,pic);
        ParcelUtils.writeToParcel(dest,getCoinNum);
        ParcelUtils.writeToParcel(dest,luckyMulriple);
    }
}
