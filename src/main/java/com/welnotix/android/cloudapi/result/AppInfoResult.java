/*
 * Gathers app, device and network details plus a list of app name and package name pairs into one
 * object, with @SerializedName giving the JSON key of each field. Instances are filled through the
 * setters and read back through the getters. Nothing here checks or derives a value, so each field
 * holds whatever was last set or parsed, or null and 0 otherwise.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class AppInfoResult extends BaseResult{
    private static final long serialVersionUID = 1L;
    /**
     * 应用名称
     */
    @SerializedName("currentAppName")
    String mAppName;
    /**
     * 应用版本
     */
    @SerializedName("appVersion")
    String mVersion;

    @SerializedName("userid")
    String mUserID;

    /**
     * 操作系统
     */
    @SerializedName("system")
    String mSystem = "Android";

    /**
     * 操作系统版本
     */
    @SerializedName("systemVersion")
    String mSystemVersion;

    /**
     * 渠道标示
     */
    @SerializedName("channel")
    String mChannel;

    /**
     * 网络类型
     */
    @SerializedName("nettype")
    String mNetworkType;

    /**
     * ISP名称
     */
    @SerializedName("providersName")
    String mProvidersName;

    /**
     * 制造商
     */
    @SerializedName("manufacturer")
    String mManufacturer;

    /**
     * 设备ID
     */
    @SerializedName("deviceID")
    String mDeviceID;

    /**
     * Device model, kept beside mManufacturer. Its accessors are getModel and setModel, without
     * the m prefix the neighbouring fields use.
     */
    @SerializedName("model")
    String model;

    /**
     * A long under the key "time". Nothing here sets it or fixes its unit, so the value is
     * whatever setTime received.
     */
    @SerializedName("time")
    long time;

    /**
     * Stays null until set or parsed. getAppInfoList returns this same reference, so changes made
     * through it change this object.
     */
    @SerializedName("appList")
    List<AppInfo> appInfoList;

    public List<AppInfo> getAppInfoList() {
        return appInfoList;
    }

    public void setAppInfoList(List<AppInfo> appInfoList) {
        // Stores the caller's list itself, not a copy.
        this.appInfoList = appInfoList;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }



    public String getmAppName() {
        return mAppName;
    }

    public void setmAppName(String mAppName) {
        this.mAppName = mAppName;
    }

    public String getmVersion() {
        return mVersion;
    }

    public void setmVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    /**
     * Returns "Android" from the field initializer unless setmSystem or parsed JSON has replaced
     * it.
     */
    public String getmSystem() {
        return mSystem;
    }

    public void setmSystem(String mSystem) {
        this.mSystem = mSystem;
    }

    public String getmSystemVersion() {
        return mSystemVersion;
    }

    public void setmSystemVersion(String mSystemVersion) {
        this.mSystemVersion = mSystemVersion;
    }

    public String getmNetworkType() {
        return mNetworkType;
    }

    public void setmNetworkType(String mNetworkType) {
        this.mNetworkType = mNetworkType;
    }

    public String getmManufacturer() {
        return mManufacturer;
    }

    public void setmManufacturer(String mManufacturer) {
        this.mManufacturer = mManufacturer;
    }

    public String getmDeviceID() {
        return mDeviceID;
    }

    public void setmDeviceID(String mDeviceID) {
        this.mDeviceID = mDeviceID;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getmProvidersName() {
        return mProvidersName;
    }

    public void setmProvidersName(String mProvidersName) {
        this.mProvidersName = mProvidersName;
    }

    public String getmChannel() {
        return mChannel;
    }

    public void setmChannel(String mChannel) {
        this.mChannel = mChannel;
    }

    public String getmUserID() {
        return mUserID;
    }

    /**
     * The user id is a String here, while other results in this package carry numeric ids as long.
     */
    public void setmUserID(String mUserID) {
        this.mUserID = mUserID;
    }



    /**
     * One app entry, written with the keys appName and pkgName even though the label field is
     * named appLabel.
     */
    public static class  AppInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * 应用名称
         */
        @SerializedName("appName")
        private String appLabel;


        /**
         * 应用包名
         */
        @SerializedName("pkgName")
        private String pkgName;


        public String getAppLabel() {
            return appLabel;
        }

        public void setAppLabel(String appLabel) {
            this.appLabel = appLabel;
        }

        public String getPkgName() {
            return pkgName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }


    }

}
