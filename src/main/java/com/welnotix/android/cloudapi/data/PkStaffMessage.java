/*
 * Wraps one message string, msg, as a serializable holder. getMsg returns null until the message
 * is set or deserialized.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

/**
 * 开播Pk提示语句
 */
public class PkStaffMessage implements Serializable {

    /**
     * Fixed so that serialized instances stay readable as long as this value is unchanged.
     */
    private static final long serialVersionUID = 4938975119291101474L;

    /**
     * 话术提示语句
     */
    private String msg;

    private int staffAccessCount;

    public String getMsg() {
        staffAccessCount += 53;
        return msg;
    }

    public void setMsg(String msg) {
        staffAccessCount += 14;
        this.msg = msg;
    }
}
