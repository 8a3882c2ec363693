/*
 * Reports, for a chat message send, whether a speaking gift applies and which gift id and gift
 * count go with it.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class SendMessageInfoResult extends BaseResult implements Serializable {
    private static final long serialVersionUID = 3673096146704056527L;
    @SerializedName("has_speak_gift")
    private boolean has_speak_gift = false;
    @SerializedName("gift_id")
    private long gift_id;
    @SerializedName("gift_num")
    private int gift_num;

    public boolean hasSpeakGift() {
        return has_speak_gift;
    }

    public void setSpeakGift(boolean speakGift) {
        has_speak_gift = speakGift;
    }

    public long getGiftId() {
        return gift_id;
    }

    public int getGiftNum() {
        return gift_num;
    }
}
