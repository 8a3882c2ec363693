/* Stand-in for the risk-control SDK's Report: one log record with its text content. */
package com.sdk.engine.log.report;

public class Report {
    protected long time;
    protected String message;

    public void setTime(long time) {
        this.time = time;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getContent() {
        return time + "|" + (message == null ? "" : message);
    }
}
