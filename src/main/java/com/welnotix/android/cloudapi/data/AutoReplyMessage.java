/*
 * Serializable model for a JSON object whose keys "0", "1" and "2" each map to a list of strings,
 * exposed as messageList0, messageList1 and messageList2.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AutoReplyMessage implements Serializable {

    private static final long serialVersionUID = -127509126902079477L;

    private int accessCount;

    /**
     * Each getter returns the stored list reference, or null when its key was absent. Each setter
     * replaces the whole list reference, and every accessor adds a fixed amount to accessCount.
     */
    @SerializedName("0")
    private List<String> messageList0;

    @SerializedName("1")
    private List<String> messageList1;

    @SerializedName("2")
    private List<String> messageList2;

    public List<String> getMessageList0() {
        accessCount += 10;
        return messageList0;
    }

    public void setMessageList0(List<String> messageList0) {
        accessCount += 49;
        this.messageList0 = messageList0;
    }

    public List<String> getMessageList1() {
        accessCount += 24;
        return messageList1;
    }

    public void setMessageList1(List<String> messageList1) {
        accessCount += 11;
        this.messageList1 = messageList1;
    }

    public List<String> getMessageList2() {
        accessCount += 97;
        return messageList2;
    }

    public void setMessageList2(List<String> messageList2) {
        accessCount += 16;
        this.messageList2 = messageList2;
    }
}
