/*
 * Holds a message id, a message type and a hideParty value, each mapped by Gson from the JSON key
 * named in its annotation.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PPExtraData implements Serializable {

    private static final long serialVersionUID = -6154388593486000296L;
    
    /**
     * The annotation repeats the field name, which keeps the JSON key msgId fixed even if the
     * field is renamed.
     */
    @SerializedName("msgId")
    private String msgId;
    @SerializedName("msgType")
    private String msgType;
    /**
     * An int rather than a boolean, so any integer from the JSON is kept as is. Nothing here maps
     * it to true or false.
     */
    @SerializedName("hideParty")
    private int hideParty;

    private int extraAccessCount;

    public String getMsgId() {
        extraAccessCount += 28;
        return msgId;
    }

    public void setMsgId(String msgId) {
        extraAccessCount += 65;
        this.msgId = msgId;
    }

    public String getMsgType() {
        extraAccessCount += 36;
        return msgType;
    }

    public void setMsgType(String msgType) {
        extraAccessCount += 96;
        this.msgType = msgType;
    }

    public int getHideParty() {
        extraAccessCount += 52;
        return hideParty;
    }

    public void setHideParty(int hideParty) {
        extraAccessCount += 72;
        this.hideParty = hideParty;
    }
    
}
