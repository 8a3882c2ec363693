/*
 * Represents a report message sent on the platform: the sender's nickname, the report text and
 * type, an ID, a timestamp and a list of image URLs. The byte-array constructor reads a UTF-8 JSON
 * object and sets only the fields whose keys are present, and encode() writes the set fields back
 * through a map. The Parcel constructor and writeToParcel() move the same fields in one fixed
 * order, five scalar values followed by the string list. Both sides of each pair must be kept
 * aligned whenever a field is added or reordered.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 平台举报消息
 */
@MessageTag(value = "Report:Msg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ReportMessage extends MessageContent {

    /**
     * 消息ID
     */
    private String id;

    /**
     * 发送者昵称
     */
    private String nickname;


    /**
     * 举报内容
     */
    private String text;

    /**
     * 举报类型
     */
    private String reportType;


    /**
     * 时间戳
     */
    private long timestamp;

    /**
     * 图片地址
     */
    private List<String> imgs;

    public ReportMessage(Parcel dest) {
        this.id = ParcelUtils.readFromParcel(dest);
        this.nickname = ParcelUtils.readFromParcel(dest);
        this.text = ParcelUtils.readFromParcel(dest);
        this.reportType = ParcelUtils.readFromParcel(dest);
        this.timestamp = ParcelUtils.readLongFromParcel(dest);
        // The list is read last because writeToParcel() writes it last. Reading it earlier would
        // shift every later value.
        this.imgs = ParcelUtils.readListFromParcel(dest, String.class);
    }

    public ReportMessage(byte[] data) {
        // A null payload leaves all strings and the image list null and the timestamp at 0.
        if (data == null) {
            return;
        }
        try {
            final String jsonStr = new String(data, StandardCharsets.UTF_8);
            final JSONObject jsonObject = new JSONObject(jsonStr);

            // Each field is assigned only when its key exists, so an absent key keeps the field's
            // default (null or 0) instead of the empty string that optString would supply.
            if (jsonObject.has("id")) {
                this.id = jsonObject.optString("id");
            }

            if (jsonObject.has("nickname")) {
                this.nickname = jsonObject.optString("nickname");
            }

            if (jsonObject.has("text")) {
                this.text = jsonObject.optString("text");
            }

            if (jsonObject.has("report_type")) {
                this.reportType = jsonObject.optString("report_type");
            }

            if (jsonObject.has("timestamp")) {
                this.timestamp = jsonObject.optLong("timestamp");
            }

            if (jsonObject.has("imgs")) {
                // optJSONArray returns null when imgs is present but is not an array, for example
                // a plain string, and imgs then stays null. Otherwise each element is taken as a
                // string, so ["a.png", 3] becomes the list "a.png", "3".
                JSONArray tempArray = jsonObject.optJSONArray("imgs");
                if (tempArray != null) {
                    final List<String> list = new ArrayList<>(tempArray.length());
                    for (int i = 0; i < tempArray.length(); i++) {
                        list.add(tempArray.optString(i));
                    }
                    this.imgs = list;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {

        try {
            // A map collects the values that are set so that one JSONObject(Map) call builds the
            // object. That constructor wraps the imgs collection as a JSON array.
            Map<String, Object> map = new HashMap<>();
            map.put("id", this.id);
            map.put("nickname", this.nickname);
            map.put("text", this.text);
            map.put("report_type", this.reportType);
            map.put("timestamp", this.timestamp);
            map.put("imgs", this.imgs);
            map.values().removeAll(Collections.singleton(null));
            return new JSONObject(map).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned only when building the map or the JSON throws, so callers always get a non-null
        // array.
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelUtils.writeToParcel(parcel, this.id);
        ParcelUtils.writeToParcel(parcel, this.nickname);
        ParcelUtils.writeToParcel(parcel, this.text);
        ParcelUtils.writeToParcel(parcel, this.reportType);
        ParcelUtils.writeToParcel(parcel, this.timestamp);
        ParcelUtils.writeToParcel(parcel, this.imgs);
    }

    public static final Parcelable.Creator<ReportMessage> CREATOR = new Parcelable.Creator<ReportMessage>() {
        @Override
        public ReportMessage createFromParcel(Parcel parcel) {
            return new ReportMessage(parcel);
        }

        @Override
        public ReportMessage[] newArray(int i) {
            return new ReportMessage[i];
        }
    };

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
