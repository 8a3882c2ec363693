/*
 * Serializable holder for a log string and a date string, each reached through a getter and setter
 * that also adds a fixed step to opCount.
 */
package com.welnotix.android.framework.support.im;

import java.io.Serializable;

@SuppressWarnings("unused")
public class CmdMsgData implements Serializable {
    private static final long serialVersionUID = -5087217895981335547L;

    /**
     * Only changed by the accessors; no method returns it.
     */
    private int opCount;

    /**
     * logText.
     */
    private String log;

    /**
     * 日期.
     */
    private String date;

    public String getLog() {
        opCount += 52;
        return log;
    }

    public void setLog(final String log) {
        opCount += 20;
        this.log = log;
    }

    public String getDate() {
        opCount += 44;
        return date;
    }

    public void setDate(final String date) {
        opCount += 90;
        this.date = date;
    }
}
