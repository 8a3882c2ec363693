/*
 * Holds extra attributes of an IM message, bound by Gson and Java-serialisable; the fixed
 * serialVersionUID keeps stored instances readable after compatible changes to the class.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImExtraData implements Serializable {
    private static final long serialVersionUID = -6154394643486000296L;

    /**
     * 是否自动回复
     */
    @SerializedName("isAuto")
    private boolean needDisplay = false;
    /**
     * Bound from the "chat_type" key; null when that key is absent.
     */
    @SerializedName("chat_type")
    private String chatType;

    @SerializedName("autoMessageId")
    private String autoMessageId;

    /**
     * Has a getter only, so its value comes solely from parsing.
     */
    public String getAutoMessageId() {
        return autoMessageId;
    }

    /**
     * Reads the "isAuto" key despite the field's name; it is false when that key is missing.
     */
    public boolean isNeedDisplay() {
        return needDisplay;
    }

    public void setNeedDisplay(boolean needDisplay) {
        this.needDisplay = needDisplay;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }
}
