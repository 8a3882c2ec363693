/* Stand-in for the risk-control SDK's HttpReport: the record of one log upload round. */
package com.sdk.engine.log.report;

public class HttpReport extends Report {
    private Object sdkInfo;
    private String networkType;
    private String tag;
    private String resultCode;
    private long duration;

    /** Builds result codes from a kind and a detail code. */
    public static class ErrorCode {
        public static String of(String kind, String detail) {
            return kind + detail;
        }
    }

    public void setSdkInfo(Object sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void init() {
        resultCode = null;
        duration = 0;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String getContent() {
        return super.getContent() + "|" + tag + "|" + networkType + "|" + resultCode + "|" + duration;
    }
}
