/*
 * Holds log-report settings with defaults (enabled, a cache length of 10 and an interval of
 * 100000) and resolves the upload address on demand. toString renders the whole object as JSON
 * through JSONUtils.
 */
package com.welnotix.android.cloudapi.data;

import android.text.TextUtils;

import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.sdk.lib.util.JSONUtils;

import java.io.Serializable;

public class KibanaConfig implements Serializable {

    private boolean open = true;
    private int cacheMaxLength = 10;
    private long reportInterval = 100000;

    private String androidUrl = "";

    private String testUrl = "https://test-log.example";
    private String formalUrl = "https://log.example";

    /**
     * The chosen address is written back into androidUrl, so the environment is consulted only on
     * a call where the field is empty. Passing null or an empty string to setAndroidUrl makes the
     * next call choose again.
     */
    public String getAndroidUrl() {
        // 未设置地址时按环境取值 1 或 2 选用正式地址，否则选用测试地址
        if(TextUtils.isEmpty(androidUrl)){
            if(ShowConfig.getEnvironment() == 1 || ShowConfig.getEnvironment() == 2){
                androidUrl = formalUrl;
            }else{
                androidUrl = testUrl;
            }
        }
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getCacheMaxLength() {
        return cacheMaxLength;
    }

    public void setCacheMaxLength(int cacheMaxLength) {
        this.cacheMaxLength = cacheMaxLength;
    }

    public long getReportInterval() {
        return reportInterval;
    }

    public void setReportInterval(long reportInterval) {
        this.reportInterval = reportInterval;
    }

    @Override
    public String toString() {
        return JSONUtils.toJson(this);
    }
}
