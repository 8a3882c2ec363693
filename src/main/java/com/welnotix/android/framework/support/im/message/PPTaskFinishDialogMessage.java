/*
 * Carries the data for a task-completion popup as a RongCloud message registered under
 * "MM:TaskFinish": six optional strings and an award count. The byte constructor parses UTF-8 JSON
 * produced by encode. The Parcel constructor and writeToParcel pass the same seven values in one
 * fixed order, and the getters and setters expose each field directly under its snake_case name.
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
 * 任务完成弹窗tips IM消息
 */
@MessageTag(value = "MM:TaskFinish",flag = MessageTag.STATUS)
public class PPTaskFinishDialogMessage extends MessageContent {

    private String label;
    private String task_type;
    private String title;
    private String icon;
    private String icon_text;
    private String award_type;
    /**
     * Stays 0 when the key is absent or the payload cannot be parsed.
     */
    private int award_count;

    /**
     * Reads the six strings and then the int in the same order writeToParcel writes them; changing
     * either side alone shifts every later field.
     */
    public PPTaskFinishDialogMessage(Parcel in) {
        this.label = ParcelUtils.readFromParcel(in);
        this.task_type = ParcelUtils.readFromParcel(in);
        this.title = ParcelUtils.readFromParcel(in);
        this.icon = ParcelUtils.readFromParcel(in);
        this.icon_text = ParcelUtils.readFromParcel(in);
        this.award_type = ParcelUtils.readFromParcel(in);
        this.award_count = ParcelUtils.readIntFromParcel(in);
    }

    /**
     * Only keys present in the JSON are copied. A parse failure, including null data, prints the
     * stack trace and keeps whatever fields were already set, so the object may be partly filled.
     */
    public PPTaskFinishDialogMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("label")) {
                this.label = jsonObject.optString("label");
            }

            if (jsonObject.has("task_type")) {
                this.task_type = jsonObject.optString("task_type");
            }

            if (jsonObject.has("title")) {
                this.title = jsonObject.optString("title");
            }

            if (jsonObject.has("icon")) {
                this.icon = jsonObject.optString("icon");
            }

            if (jsonObject.has("icon_text")) {
                this.icon_text = jsonObject.optString("icon_text");
            }

            if (jsonObject.has("award_type")) {
                this.award_type = jsonObject.optString("award_type");
            }

            if (jsonObject.has("award_count")) {
                // optInt converts numeric strings, so "award_count":"5" gives 5. It falls back to
                // 0 for values that cannot be converted.
                this.award_count = jsonObject.optInt("award_count");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon_text() {
        return icon_text;
    }

    public void setIcon_text(String icon_text) {
        this.icon_text = icon_text;
    }

    public String getAward_type() {
        return award_type;
    }

    public void setAward_type(String award_type) {
        this.award_type = award_type;
    }

    public int getAward_count() {
        return award_count;
    }

    public void setAward_count(int award_count) {
        this.award_count = award_count;
    }


    /**
     * String fields are written only when non-null, so they are absent from the JSON rather than
     * present as null. award_count is always written, so a fresh instance encodes as
     * {"award_count":0}. On failure the result is an empty byte array.
     */
    @Override
    public byte[] encode() {
        try {
            JSONObject jsonObject = new JSONObject();

            if (label != null) {
                jsonObject.put("label", label);
            }
            if (task_type != null) {
                jsonObject.put("task_type", task_type);
            }
            if (title != null) {
                jsonObject.put("title", title);
            }
            if (icon != null) {
                jsonObject.put("icon", icon);
            }
            if (icon_text != null) {
                jsonObject.put("icon_text", icon_text);
            }
            if (award_type != null) {
                jsonObject.put("award_type", award_type);
            }
            jsonObject.put("award_count", award_count);
            return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * Order is label, task_type, title, icon, icon_text, award_type, award_count, matching the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelUtils.writeToParcel(parcel, label);
        ParcelUtils.writeToParcel(parcel, task_type);
        ParcelUtils.writeToParcel(parcel, title);
        ParcelUtils.writeToParcel(parcel, icon);
        ParcelUtils.writeToParcel(parcel, icon_text);
        ParcelUtils.writeToParcel(parcel, award_type);
        ParcelUtils.writeToParcel(parcel, award_count);
    }


    /**
     * Lets the platform rebuild the message from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<PPTaskFinishDialogMessage> CREATOR = new Creator<PPTaskFinishDialogMessage>() {
        @Override
        public PPTaskFinishDialogMessage createFromParcel(Parcel source) {
            return new PPTaskFinishDialogMessage(source);
        }

        @Override
        public PPTaskFinishDialogMessage[] newArray(int size) {
            return new PPTaskFinishDialogMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "PPTaskFinishDialogMessage{" +
                "label='" + label + '\'' +
                ", task_type='" + task_type + '\'' +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", icon_text='" + icon_text + '\'' +
                ", award_type='" + award_type + '\'' +
                ", award_count=" + award_count +
                '}';
    }
}
