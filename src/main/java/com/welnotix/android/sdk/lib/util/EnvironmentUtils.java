/*
 * What the app knows about where it runs: the package, version and channel (Config), the
 * general parameters sent with requests and reports (GeneralParameters), the network state
 * (Network: -1 none, 1 wifi, 2 mobile) and the external storage (Storage). init must run once
 * with the application.
 */
package com.welnotix.android.sdk.lib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds process-wide static state that init fills from the application: the context and the
 * package version read by Config. The nested classes read from that state. GeneralParameters
 * builds the common request map from Config, the device id and Network, and Network asks
 * ConnectivityManager afresh on every call. Before init the context is null, so the package name
 * falls back to a fixed default, the network reads as none and Config keeps its built-in defaults.
 * The device id is cached on first use, so init has to come before the first getDeviceId call.
 */
public final class EnvironmentUtils {

    private static final String TAG = "EnvironmentUtils";

    private static Context appContext;

    /** Whether H.265 streams may be used on this device. */
    public static boolean h265Enabled = false;

    private EnvironmentUtils() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // Keeping the application context rather than the given one stops a static field from
        // holding an Activity; the given context is the fallback only when it has no application
        // context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Config.load runs first, so Network and every version getter see the installed package's
        // values from then on.
        Config.load(appContext);
        Network.init();
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getPackageName() {
        // With no context yet, a fixed package name is returned, and getAppIdPrefix inherits it.
        return appContext != null ? appContext.getPackageName() : "com.valmenix.yuanquan";
    }

    /** The server environment chosen for this build (1 production, 2 grey, 3 test). */
    public static int getEnvironment() {
        return Config.environment;
    }

    /** Appended to WebView user agents so H5 pages know the app and its version. */
    public static String getUserAgentSuffix() {
        // The leading space lets the suffix be appended straight onto an existing user agent;
        // version and channel are read at call time, so a later setChannelId shows up here.
        return " MemeApp/" + Config.getAppVersion() + " channel/" + Config.getChannel();
    }

    public static String getUserAgentExtra() {
        return getUserAgentSuffix();
    }

    public static String getCustomUserAgentExt() {
        return getUserAgentSuffix();
    }

    public static boolean isStorageAvailable() {
        return Storage.isAvailable();
    }

    /** Some ROMs report the status bar height doubled; none known here. */
    public static boolean isStatusBarDoubled() {
        return false;
    }

    /** Package, version, channel and environment of the running app. */
    public static class Config {
        private static String appVersion = "1.0.0";
        private static int versionCode = 1;
        private static String channel = "official";
        private static String channelId = "official";
        private static int environment = 1;
        private static boolean debugMode;

        public Config() {
        }

        /**
         * Reads versionName and versionCode only, never the channel; a null versionName keeps the
         * current value, and any failure leaves both defaults ("1.0.0", 1) in place.
         */
        static void load(Context context) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (info.versionName != null) {
                    appVersion = info.versionName;
                }
                versionCode = info.versionCode;
            } catch (Exception e) {
                LogUtils.logWarn(TAG, "package info unavailable: %s", e.toString());
            }
        }

        public static String getAppVersion() {
            return appVersion;
        }

        public static void setAppVersion(String version) {
            // Null or empty input is ignored, so the version never turns blank.
            if (version != null && !version.isEmpty()) {
                appVersion = version;
            }
        }

        public static String getVersionName() {
            return appVersion;
        }

        public static int getVersionCode() {
            return versionCode;
        }

        public static String getUserAgentVersion() {
            return appVersion;
        }

        public static String getUserAgentParam() {
            return appVersion;
        }

        public static String getBuglyVersion() {
            return appVersion;
        }

        public static String getChannel() {
            return channel;
        }

        public static String getPackageChannel() {
            return channel;
        }

        public static String getInstallChannel() {
            return channel;
        }

        public static String getChannelId() {
            return channelId;
        }

        public static void setChannelId(String id) {
            // Both channel and channelId take the new id, so getChannel, its aliases and the "f"
            // request parameter all report it; null or empty leaves both unchanged.
            if (id != null && !id.isEmpty()) {
                channelId = id;
                channel = id;
            }
        }

        public static String getAppIdPrefix() {
            // For a package "a.b.app" this gives "a.b.app_".
            return getPackageName() + "_";
        }

        public static String getGrow() {
            return channel;
        }

        public static void setEnvironment(int env) {
            environment = env;
        }

        public static int getEnvironment() {
            return environment;
        }

        public static boolean isTestMode() {
            // Only 1 and 2 count as live; 3, 0 or any other value is test mode, which gives the
            // "-test" suffix and the test server URL.
            return environment != 1 && environment != 2;
        }

        public static boolean isTestEnv() {
            return isTestMode();
        }

        public static boolean isGameOnline() {
            return !isTestMode();
        }

        public static String getServerSuffix() {
            return isTestMode() ? "-test" : "";
        }

        public static String getServerUrl() {
            return isTestMode() ? "https://test.api.yuanquan.example" : "https://api.yuanquan.example";
        }

        public static boolean isDebugMode() {
            return debugMode;
        }

        public static boolean isDebug() {
            return debugMode;
        }

        /** Short name for isDebugMode. */
        public static boolean k() {
            return debugMode;
        }

        /** Switches debug mode (the hidden switch of the about page). */
        public static void a(Context context, boolean enabled) {
            debugMode = enabled;
        }

        public static boolean isNetworkMonitorEnabled() {
            return debugMode;
        }

        public static JSONObject getAppConfig() {
            // A new object is built on each call, so callers may change it freely.
            JSONObject json = new JSONObject();
            try {
                json.put("version", appVersion);
                json.put("version_code", versionCode);
                json.put("channel", channel);
                json.put("package", getPackageName());
            } catch (JSONException ignored) {
                // keys are fixed strings
            }
            return json;
        }

        public static JSONObject getConfigInfo() {
            return getAppConfig();
        }
    }

    /** Parameters every request and report carries: f channel, v version, d device, n network. */
    public static class GeneralParameters {
        private static String deviceId;

        @SuppressLint("HardwareIds")
        public static String getDeviceId() {
            // Computed once per process. If this runs before init, the fallback is cached and
            // stays even after init sets the context.
            if (deviceId == null) {
                String id = null;
                if (appContext != null) {
                    id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                // A null or empty ANDROID_ID becomes the fixed fallback text, so the "d" parameter
                // is never empty.
                deviceId = id == null || id.isEmpty() ? "unknown-device" : id;
            }
            return deviceId;
        }

        public static String getVersion() {
            return Config.getAppVersion();
        }

        public static int getNetworkType() {
            return Network.getNetworkType();
        }

        public static Map<String, String> getGeneralParams() {
            // A new map is built on each call, so the network entry is live: on wifi "n" is "1",
            // offline it is "-1".
            Map<String, String> map = new HashMap<>();
            map.put("f", Config.getChannel());
            map.put("v", Config.getAppVersion());
            map.put("d", getDeviceId());
            map.put("n", String.valueOf(Network.getNetworkType()));
            map.put("os", "android");
            map.put("osv", String.valueOf(Build.VERSION.SDK_INT));
            map.put("model", String.valueOf(Build.MODEL));
            return map;
        }

        public static Map<String, String> getParameterMap() {
            return getGeneralParams();
        }

        public static JSONObject getParams() {
            return new JSONObject(getGeneralParams());
        }

        public static JSONObject getParameter() {
            return getParams();
        }

        public static JSONObject getGeneralInfo() {
            return getParams();
        }
    }

    /** Network state: -1 none, 1 wifi, 2 mobile (other kinds count as mobile). */
    public static class Network {
        public static final int TYPE_NONE = -1;
        public static final int TYPE_WIFI = 1;
        public static final int TYPE_MOBILE = 2;

        private static String phoneInfo;

        public static void init() {
            refresh();
        }

        public static void refresh() {
            // state is read on every call; nothing is cached
        }

        public static void refreshNetworkState() {
            refresh();
        }

        /** Loads the phone's operator info (needs the phone-state permission). */
        public static void loadPhoneInfo() {
            phoneInfo = Build.MANUFACTURER + " " + Build.MODEL;
        }

        public static String getPhoneInfo() {
            return phoneInfo;
        }

        @SuppressWarnings("deprecation")
        public static int getNetworkType() {
            // Before init there is no context, so the network reads as none.
            if (appContext == null) {
                return TYPE_NONE;
            }
            try {
                ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                // No active network, or one that is not connected yet, both count as none.
                if (info == null || !info.isConnected()) {
                    return TYPE_NONE;
                }
                // Every connected type other than wifi, ethernet for example, reports 2 (mobile).
                return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
            } catch (RuntimeException e) {
                return TYPE_NONE;
            }
        }

        public static int getType() {
            return getNetworkType();
        }

        public static int getNetType() {
            return getNetworkType();
        }

        public static boolean isAvailable() {
            return getNetworkType() != TYPE_NONE;
        }

        public static boolean isConnected() {
            return isAvailable();
        }

        public static boolean isNetworkAvailable() {
            return isAvailable();
        }
    }

    /** External storage. */
    public static class Storage {
        public static boolean isAvailable() {
            // Only MEDIA_MOUNTED counts; read-only or removed storage gives false.
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        }

        public static String getExternalStoragePath() {
            // The path is returned whether or not the storage is mounted; isAvailable tells the
            // two apart.
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }
}
