/*
 * One game of the game list: id, name, package, where it runs (H5 url or apk), display pictures
 * and the gates checked before it opens (level, app/SDK versions, hidden versions and channels,
 * real-name auth, online support).
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GameDetailInfo implements Serializable {
    @SerializedName("game_id")
    public int gameId;
    @SerializedName("name")
    public String name;
    @SerializedName("pkg_name")
    public String pkgName;
    @SerializedName("full_screen")
    public int fullScreen;
    /** Name the game's prop counts are listed under (GameStageInfoResult game_name). */
    @SerializedName("ext_name")
    public String extName;
    @SerializedName("h5_url")
    public String h5Url;
    @SerializedName("activity")
    public String activity;
    @SerializedName("real_name_auth")
    public boolean isRealNameAuth;
    @SerializedName("autonomy")
    public boolean isAutonomy;
    @SerializedName("pic_url_v2")
    private String picUrl_V2;
    @SerializedName("apk_url")
    private String apkUrl;
    @SerializedName("platform")
    private String platform;
    @SerializedName("min_level")
    private int minLevel;
    @SerializedName("support_ver")
    private int supportVer;
    @SerializedName("min_sdk_version")
    private int minSdkVersion;
    @SerializedName("support_online")
    private boolean supportOnline = true;
    @SerializedName("min_support_ver")
    private MinSupportVer minSupportVer;
    @SerializedName("hidden_in_version")
    private List<String> hiddenInVersion;
    @SerializedName("hidden_include_channels")
    private List<String> hiddenIncludeChannels;

    public String getPicUrl_V2() {
        return picUrl_V2;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getPlatform() {
        return platform;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public int getSupportVer() {
        return supportVer;
    }

    public int getMinSdkVersion() {
        return minSdkVersion;
    }

    public boolean isSupportOnline() {
        return supportOnline;
    }

    public MinSupportVer getMinSupportVer() {
        return minSupportVer;
    }

    public List<String> getHiddenInVersion() {
        return hiddenInVersion;
    }

    public List<String> getHiddenIncludeChannels() {
        return hiddenIncludeChannels;
    }

    /** Lowest app version (per platform) the game supports. */
    public static class MinSupportVer implements Serializable {
        @SerializedName("android")
        private String android;

        public String getAndroid() {
            return android;
        }
    }
}
