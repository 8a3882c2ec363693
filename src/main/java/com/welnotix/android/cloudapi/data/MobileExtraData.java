/*
 * Collects facts about the client device (platform, model, OS version, app version and channel)
 * into one record that can be serialized. All values arrive through the constructor and have no
 * setters, so a record does not change after it is built. toString returns the record as JSON text
 * through JSONUtils, so string concatenation or logging yields a JSON payload.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.JSONUtils;

import java.io.Serializable;

public class MobileExtraData implements Serializable {
    /**
     * Fixed serialization id, so stored records stay readable.
     */
    private static final long serialVersionUID = -3961886085111344321L;
    @SerializedName("platform")
    private String mPlatform; //手机平台
    @SerializedName("model")
    private String mModel; //手机型号
    @SerializedName("os")
    private String mOs; //手机操作系统版本
    @SerializedName("appVersion")
    private String mAppVersion; //应用版本
    @SerializedName("channel")
    private String mChannel; //渠道号

    public String getPlatform() {
        return mPlatform;
    }

    public String getModel() {
        return mModel;
    }

    public String getOs() {
        return mOs;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getChannel() {
        return mChannel;
    }

    /**
     * Stores each argument as given; nulls are kept and reach the JSON output unchanged.
     */
    public MobileExtraData(String platform, String model, String os, String appVersion, String channel) {
        this.mPlatform = platform;
        this.mModel = model;
        this.mOs = os;
        this.mAppVersion = appVersion;
        this.mChannel = channel;
    }

    @Override
    public String toString() {
        // Returns JSON rather than a debug dump, so any code that calls toString on this object
        // receives the JSON payload.
        return JSONUtils.toJson(this);
    }
}
