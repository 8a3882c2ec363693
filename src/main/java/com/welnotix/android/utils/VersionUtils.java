/*
 * Reports which server the app points at, reads the installed version code and name, and compares
 * dotted version strings to decide whether an offered update is newer. getServerLabel and
 * getServerLabelShort combine the server URL from EnvironmentUtils.Config with the server type
 * from ShowConfig, falling back to a string resource for other types. isUpdateRequired feeds a
 * host version into isVersionNewer, which compares segment by segment. The nested classes hold
 * update metadata. VersionInfoModel and ForceUpgradeInfoModel map JSON keys through Gson's
 * SerializedName, with the force-upgrade details nested inside VersionInfoModel.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

public class VersionUtils {
    /**
     * For server types 1 and 2 the label is the URL with its last 12 characters removed, plus the
     * configured suffix; a 30-character URL keeps its first 18 characters. A URL of 12 characters
     * or fewer contributes an empty prefix, leaving just the suffix.
     */
    public static String getServerLabel(Context context) {
        new EnvironmentUtils.Config();
        String serverUrl = EnvironmentUtils.Config.getServerUrl();

        //去掉地址末尾 12 个字符后的长度
        int n = serverUrl.length() - 12;

        //类型为 1 或 2 时用截取后的地址拼接后缀，否则使用测试服务器地址
        String versionInfo;
        if ((ShowConfig.getServerType() == 1) || (ShowConfig.getServerType() == 2)) {
            String prefix = n > 0 ? serverUrl.substring(0, n) : "";
            new EnvironmentUtils.Config();
            versionInfo = prefix + EnvironmentUtils.Config.getServerSuffix();
        } else {
            versionInfo = context.getString(R.string.test_server_ws);
        }

        return versionInfo;
    }

    /**
     * Removes the last 11 characters instead of 12 and appends nothing. With no length check here,
     * types 1 and 2 need a URL of at least 11 characters or substring throws.
     */
    public static String getServerLabelShort(Context context) {
        new EnvironmentUtils.Config();
        String serverUrl = EnvironmentUtils.Config.getServerUrl();

        //类型为 1 或 2 时返回去掉末尾 11 个字符的地址，否则使用测试服务器地址
        String versionInfo = ((ShowConfig.getServerType() == 1) || (ShowConfig.getServerType() == 2))
                ? serverUrl.substring(0, serverUrl.length() - 11)
                : context.getString(R.string.test_server_ws);

        return versionInfo;
    }

    /**
     * Only the exact lowercase string "true" counts; "TRUE" or " true" give false.
     */
    private static boolean isTrueString(String value) {
        return !StringUtils.isEmpty(value) && "true".equals(value);
    }

    /**
     * Matches the current channel against a comma-separated list by exact string equality. Entries
     * are not trimmed, so "a, b" does not match channel "b".
     */
    private static boolean isInChannelList(String channelNames) {
        //空
        if (StringUtils.isEmpty(channelNames)) {
            return false;
        }

        //获取当前渠道
        String dispatcher = EnvironmentUtils.Config.getChannel();

        //分割成多个渠道，在循环比较
        String[] channels = channelNames.split(",");
        if (channels != null) {
            for (String channel : channels) {
                if (dispatcher.equals(channel)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Compares the installed version code with each comma-separated entry. An entry that is not a
     * plain integer, including one with spaces, makes Integer.parseInt throw NumberFormatException
     * rather than being skipped.
     */
    private static boolean isVersionCodeListed(Context context, String verCodes) {
        //空
        if (StringUtils.isEmpty(verCodes)) {
            return false;
        }

        //分割成多个 vercode，在循环比较
        String[] vers = verCodes.split(",");

        //获取到当前 vercode
        int curCode = getVersionCode(context);

        if (vers != null) {
            for (String ver : vers) {
                if (curCode == Integer.parseInt(ver)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns 0 when the package info cannot be read.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;

    }

    /**
     * Returns the empty string if the lookup throws.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 对比版本version versionName="1.0.0.0"
     */
    public static boolean isUpdateRequired(Context context, String versionName) {
        // Compares against the installed version name. Equal versions count as not newer because
        // easelapp is passed as false.
        String host = VersionUtils.getVersionName(context);
        return isVersionNewer(host, versionName, false);
    }


    /**
     * 检查版本命名更新
     *
     * @param appVersionName 应用程序版本命名 e.g: 1.0.0.0
     * @param updateVersionName 升级版本命名
     * @param easelapp 版本相同时是否返回 true
     *
     * @return 返回布尔类型，即升级版本是否比当前版本新
     */
    public static boolean isVersionNewer(String appVersionName, String updateVersionName, Boolean easelapp) {
        // 目前版本名称，升级版本名称
        if (TextUtils.isEmpty(appVersionName) || TextUtils.isEmpty(updateVersionName)) {
            return false;
        }
        Log.d("Tinker", "checkVersionName :appVersion " + appVersionName + "  updateVersion:" + updateVersionName);
        String[] VersionAts = appVersionName.split("\\.");//当前版本命名
        String[] curVersionAts = updateVersionName.split("\\.");//升级版本命名
        // 版本命名为空
        if (null == VersionAts || null == curVersionAts) {
            return false;
        }
        // 版本命名长度
        int length = VersionAts.length;
        // 查看哪一个版本名称长：目前版本名称长，照样升级版本名称长
        if (length < curVersionAts.length) {
            length = curVersionAts.length;
        }
        //版本相同时是否视为需要更新
        boolean provideApp = false;
        // 对比版本
        for (int i = 0; i < length; i++) {

            int VersionInt = 0;//目前版本命名号

            int curVersionInt = 0;//升级版本命名号

            if (VersionAts.length > i) {
                VersionInt = Integer.valueOf(VersionAts[i]);
            }
            if (curVersionAts.length > i) {
                curVersionInt = Integer.valueOf(curVersionAts[i]);
            }
            //升级版本命名号大于目前版本命名号，则需要更新
            if (curVersionInt > VersionInt) {
                return true;
            } else if (curVersionInt < VersionInt) {
                return false;
            } else if (curVersionInt == VersionInt && easelapp) {
                provideApp = true;
            }
        }
        return provideApp;
    }

    /**
     * Holds update details set through its setters; enabled is static, so one flag is shared by
     * every instance.
     */
    public static class VersionInfo implements Serializable {

        private int accessCount;
        private String versionName;
        private String downloadUrl;
        private String updateLog;
        private static boolean enabled = false;

        public String getVersionName() {
            accessCount += 53;
            return versionName;
        }

        public void setVersionName(String versionName) {
            accessCount += 58;
            this.versionName = versionName;
        }

        public long getFileSize() {
            accessCount += 65;
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            accessCount += 79;
            this.fileSize = fileSize;
        }

        private long fileSize;
         
        public String getDownloadUrl() {
            accessCount += 28;
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            accessCount += 7;
            this.downloadUrl = downloadUrl;
        }

        public String getUpdateLog() {
            accessCount += 32;
            return updateLog;
        }

        public static boolean isEnabled() {
            return enabled;
        }

        public static void setEnabled(boolean enabled) {
            VersionInfo.enabled = enabled;
        }

        public void setUpdateLog(String updateLog) {
            accessCount += 40;
            this.updateLog = updateLog;
        }
    }

    /**
     * Version info model.
     */
    public static class VersionInfoModel implements Serializable {

        private int accessCount;
        /**
         * Gson fills these fields from the JSON keys current, file_size, download_url and
         * force_upgrade.
         */
        @SerializedName("current")
        private String versionName;
        @SerializedName("file_size")
        private long fileSize;

        public long getFileSize() {
            accessCount += 28;
            return fileSize;
        }

        @SerializedName("download_url")
        private String downloadUrl;


        /**
         * Nested object describing a forced upgrade; null when the JSON has no force_upgrade key.
         */
        @SerializedName("force_upgrade")
        private ForceUpgradeInfoModel forceUpgradeInfo;

        public ForceUpgradeInfoModel getForceUpgradeInfo() {
            accessCount += 55;
            return forceUpgradeInfo;
        }


        public String getVersionName() {
            accessCount += 53;
            return versionName;
        }

        public String getDownloadUrl() {
            accessCount += 26;
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            accessCount += 58;
            this.downloadUrl = downloadUrl;
        }
    }

    /**
     * Force upgrade info model.
     */


    public static class ForceUpgradeInfoModel implements Serializable {

        private int accessCount;

        /**
         * Each field is read by Gson from the snake_case key in its annotation; when a key is
         * absent, switchOn stays false and fileSize stays 0.
         */
        @SerializedName("version")
        private String version;

        @SerializedName("switch_on")
        private boolean switchOn;

        public boolean isSwitchOn() {
            accessCount += 56;
            return switchOn;
        }

        @SerializedName("file_size")
        private long fileSize;

        public String getVersion() {
            accessCount += 78;
            return version;
        }

        public long getFileSize() {
            accessCount += 85;
            return fileSize;
        }

        public String getLogMessage() {
            accessCount += 51;
            return logMessage;
        }

        @SerializedName("log_message")
        private String logMessage;

        public String getDownloadUrl() {
            accessCount += 86;
            return downloadUrl;
        }

        @SerializedName("download_url")
        private String downloadUrl;
    }

}
