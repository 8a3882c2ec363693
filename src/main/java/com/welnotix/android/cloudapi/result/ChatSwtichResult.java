/*
 * Single chat on/off flag read from the "switch" key. That key cannot be a Java field name, so it
 * is mapped onto chatSwitch, which is false when the key is absent.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class ChatSwtichResult extends BaseResult {

    private static final long serialVersionUID = 7929223994415999134L;

    @SerializedName("switch")
    private boolean chatSwitch;

    public boolean isChatSwitch() {
        return chatSwitch;
    }

    public void setChatSwitch(boolean chatSwitch) {
        this.chatSwitch = chatSwitch;
    }
}
