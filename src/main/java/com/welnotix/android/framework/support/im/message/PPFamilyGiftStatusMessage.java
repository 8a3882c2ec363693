/*
 * Represents a family gift event as a custom Rong IM message. The event covers sender and
 * recipient names and ids, gift details and display assets, a recipient id list, lucky-draw
 * results and a family id. The byte constructor decodes UTF-8 JSON with camelCase keys, and encode
 * writes the same keys. Both also carry the SDK's mentioned info through helpers inherited from
 * MessageContent. writeToParcel and the Parcel constructor move twenty values in one fixed order,
 * including the mentioned info held by the base class, so a new field has to be added at the same
 * position in both.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "PP:FamilyGiftMsgXxl", flag = 16)
public class PPFamilyGiftStatusMessage extends MessageContent {
    private static final String TAG = "FamilyGiftStatusMessage";
    private String id;
    private String nickname;
    private long fromId;
    private String toNickname;
    private long toId;
    private int giftId;
    private String giftUrl;
    private String giftName;
    private int giftCount;
    private String content;
    private String svga;
    private String extra;
    private long timestamp;
    /**
     * Stays null until a toUserIdList key is decoded or the setter is called. encode omits the key
     * while the list is null.
     */
    private List<String> toUserIdList;
    private String user;
    /**
     * Travels as a JSON boolean but is parcelled as an int, 1 for true and 0 for false.
     */
    private boolean lucky;
    private int getCoinNum;
    private int luckyMulriple;
    private long familyId;

    /**
     * A null array logs and returns with every field at its default. Keys are processed top to
     * bottom, and any exception aborts the rest. Fields decoded before the failing key keep their
     * values, and all later ones keep their defaults.
     */
    public PPFamilyGiftStatusMessage(byte[] data) {
        if (data == null) {
            RLog.e("PPFamilyGiftStatusMsg", "data is null ");
            return;
        }

        String jsonStr = new String(data, StandardCharsets.UTF_8);

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("id")) {
                this.id = jsonObj.optString("id");
            }

            if (jsonObj.has("nickname")) {
                this.nickname = jsonObj.optString("nickname");
            }

            if (jsonObj.has("fromId")) {
                this.fromId = jsonObj.optLong("fromId");
            }

            if (jsonObj.has("toNickname")) {
                this.toNickname = jsonObj.optString("toNickname");
            }

            if (jsonObj.has("toId")) {
                this.toId = jsonObj.optLong("toId");
            }
            if (jsonObj.has("giftId")) {
                this.giftId = jsonObj.optInt("giftId");
            }
            if (jsonObj.has("giftUrl")) {
                this.giftUrl = jsonObj.optString("giftUrl");
            }

            if (jsonObj.has("giftName")) {
                this.giftName = jsonObj.optString("giftName");
            }

            if (jsonObj.has("giftCount")) {
                this.giftCount = jsonObj.optInt("giftCount");
            }

            if (jsonObj.has("content")) {
                setContent(jsonObj.optString("content"));
            }

            if (jsonObj.has("svga")) {
                this.svga = jsonObj.optString("svga");
            }

            if (jsonObj.has("extra")) {
                this.extra = jsonObj.optString("extra");
            }

            if (jsonObj.has("timestamp")) {
                this.timestamp = jsonObj.optLong("timestamp");
            }

            if (jsonObj.has("toUserIdList")) {
                // The list is created whenever the key exists. An empty array or a non-array value
                // therefore yields an empty list rather than null, and encode later writes it back
                // as [].
                this.toUserIdList = new ArrayList<>();
                JSONArray ids = jsonObj.optJSONArray("toUserIdList");
                if (ids != null && ids.length() > 0) {
                    for (int i = 0; i < ids.length(); i++) {
                        // Each entry must already be a JSON string. A numeric entry such as 123
                        // throws ClassCastException, which the catch below logs, and parsing stops
                        // there.
                        toUserIdList.add((String) ids.get(i));
                    }
                }
            }

            if (jsonObj.has("mentionedInfo")) {
                // getJSONObject throws when the value is not a JSON object, which ends parsing of
                // user, lucky and the keys after it. The inherited parser turns the object into
                // the base class's mentioned info.
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }

            if (jsonObj.has("user")) {
                this.user = jsonObj.optString("user");
            }

            if (jsonObj.has("lucky")) {
                this.lucky = jsonObj.optBoolean("lucky");
            }

            if(jsonObj.has("getCoinNum")){
                this.getCoinNum = jsonObj.optInt("getCoinNum");
            }

            if(jsonObj.has("luckyMulriple")){
                this.luckyMulriple = jsonObj.optInt("luckyMulriple");
            }

            if(jsonObj.has("familyId")){
                this.familyId = jsonObj.optLong("familyId");
            }

        } catch (Exception e) {
            RLog.e("TextMessage", "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            if (!TextUtils.isEmpty(this.id)) {
                jsonObj.put("id", this.id);
            }

            if (!TextUtils.isEmpty(this.nickname)) {
                jsonObj.put("nickname", this.nickname);
            }

            jsonObj.put("fromId", this.fromId);

            if (!TextUtils.isEmpty(this.toNickname)) {
                jsonObj.put("toNickname", this.toNickname);
            }

            jsonObj.put("toId", this.toId);

            jsonObj.put("giftId", this.giftId);
            if (!TextUtils.isEmpty(this.giftUrl)) {
                jsonObj.put("giftUrl", this.giftUrl);
            }

            if (!TextUtils.isEmpty(this.giftName)) {
                jsonObj.put("giftName", this.giftName);
            }

            jsonObj.put("giftCount", this.giftCount);

            if (!TextUtils.isEmpty(this.content)) {
                jsonObj.put("content", this.content);
            }

            if (!TextUtils.isEmpty(this.svga)) {
                jsonObj.put("svga", this.svga);
            }

            if (!TextUtils.isEmpty(this.extra)) {
                jsonObj.put("extra", this.extra);
            }

            jsonObj.put("timestamp", this.timestamp);

            // A non-null list is written even when it is empty. This matches the decoder, which
            // creates a list whenever the key is present.
            if (this.toUserIdList != null) {
                jsonObj.put("toUserIdList", new JSONArray(this.toUserIdList));
            }
            // The mentioned info comes from the inherited getJsonMentionInfo. When it yields null
            // the key is omitted, and the decoder then leaves the mentioned info unset.
            JSONObject jsonObject = getJsonMentionInfo();
            if (jsonObject != null) {
                jsonObj.putOpt("mentionedInfo", jsonObject);
            }
            if (!TextUtils.isEmpty(this.user)) {
                jsonObj.put("user", this.user);
            }
            jsonObj.put("lucky", this.lucky);
            jsonObj.put("getCoinNum", this.getCoinNum);
            jsonObj.put("luckyMulriple", this.luckyMulriple);
            jsonObj.put("familyId", this.familyId);
        } catch (JSONException e) {
            RLog.e("TextMessage", "JSONException " + e.getMessage());
        }

        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Reads back the exact sequence produced by writeToParcel. The mentioned info sits between
     * toUserIdList and user, and lucky is true only when the stored int is 1.
     */
    public PPFamilyGiftStatusMessage(Parcel in) {
        id = ParcelUtils.readFromParcel(in);
        nickname = ParcelUtils.readFromParcel(in);
        fromId = ParcelUtils.readLongFromParcel(in);
        toNickname = ParcelUtils.readFromParcel(in);
        toId = ParcelUtils.readLongFromParcel(in);
        giftId = ParcelUtils.readIntFromParcel(in);
        giftUrl = ParcelUtils.readFromParcel(in);
        giftName = ParcelUtils.readFromParcel(in);
        giftCount = ParcelUtils.readIntFromParcel(in);
        content = ParcelUtils.readFromParcel(in);
        svga = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        timestamp = ParcelUtils.readLongFromParcel(in);
        // The list is restored with String as its element type, matching the list written at the
        // same position.
        toUserIdList = ParcelUtils.readListFromParcel(in, String.class);
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
        user = ParcelUtils.readFromParcel(in);
        lucky = ParcelUtils.readIntFromParcel(in) == 1;
        getCoinNum = ParcelUtils.readIntFromParcel(in);
        luckyMulriple = ParcelUtils.readIntFromParcel(in);
        familyId = ParcelUtils.readLongFromParcel(in);
    }

    public static final Creator<PPFamilyGiftStatusMessage> CREATOR = new Creator<PPFamilyGiftStatusMessage>() {
        @Override
        public PPFamilyGiftStatusMessage createFromParcel(Parcel source) {
            return new PPFamilyGiftStatusMessage(source);
        }

        @Override
        public PPFamilyGiftStatusMessage[] newArray(int size) {
            return new PPFamilyGiftStatusMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, id);
        ParcelUtils.writeToParcel(dest, nickname);
        ParcelUtils.writeToParcel(dest, fromId);
        ParcelUtils.writeToParcel(dest, toNickname);
        ParcelUtils.writeToParcel(dest, toId);
        ParcelUtils.writeToParcel(dest, giftId);
        ParcelUtils.writeToParcel(dest, giftUrl);
        ParcelUtils.writeToParcel(dest, giftName);
        ParcelUtils.writeToParcel(dest, giftCount);
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, svga);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, timestamp);
        ParcelUtils.writeToParcel(dest, toUserIdList);
        // The mentioned info is taken from the base class, so it travels with this message's own
        // fields.
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        ParcelUtils.writeToParcel(dest, user);
        // The boolean is written as an int so that the reader can compare it against 1.
        ParcelUtils.writeToParcel(dest, lucky ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getCoinNum);
        ParcelUtils.writeToParcel(dest, luckyMulriple);
        ParcelUtils.writeToParcel(dest, familyId);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public String getToNickname() {
        return toNickname;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public long getToId() {
        return toId;
    }

    public void setToId(long toId) {
        this.toId = toId;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSvga() {
        return svga;
    }

    public void setSvga(String svga) {
        this.svga = svga;
    }

    /**
     * Overrides the base class's extra accessors. Code that reads or writes extra through
     * MessageContent therefore uses this field, which encode and both parcel methods also carry.
     */
    @Override
    public String getExtra() {
        return extra;
    }

    @Override
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<String> getToUserIdList() {
        return toUserIdList;
    }

    public void setToUserIdList(List<String> toUserIdList) {
        this.toUserIdList = toUserIdList;
    }

    public boolean isLucky() {
        return lucky;
    }

    public void setLucky(boolean lucky) {
        this.lucky = lucky;
    }

    public int getGetCoinNum() {
        return getCoinNum;
    }

    public void setGetCoinNum(int getCoinNum) {
        this.getCoinNum = getCoinNum;
    }

    public int getLuckyMulriple() {
        return luckyMulriple;
    }

    public void setLuckyMulriple(int luckyMulriple) {
        this.luckyMulriple = luckyMulriple;
    }

    public long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(long familyId) {
        this.familyId = familyId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
