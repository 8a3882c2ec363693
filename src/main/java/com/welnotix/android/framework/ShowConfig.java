/*
 * App-wide display and storage settings: the folders under the app's storage where images,
 * photos, gift animations, emotions, stickers and caches go; the server environment
 * (1 production, 2 grey, other test); socket addresses; image sizes and feature switches.
 * init must run once with the application before the folder getters are used.
 */
package com.welnotix.android.framework;

import android.content.Context;

import com.welnotix.android.cloudapi.config.APIConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every value sits in a static field shared by the whole process, and nothing here is saved, so
 * any value set through a setter lasts only until the process ends.
 */
public final class ShowConfig {

    public static final String FORMAL_WEB_SOCKET_WS_URL = "wss://ws.yuanquan.example/ws";

    /**
     * Codes for serverEnv. It starts as ENV_PRODUCTION and setServerEnv stores any int without a
     * range check.
     */
    public static final int ENV_PRODUCTION = 1;
    public static final int ENV_GREY = 2;
    public static final int ENV_TEST = 3;

    /**
     * Set by init to the application context when there is one, so the static reference holds no
     * activity; null until init runs.
     */
    private static Context context;
    /**
     * Absolute roots filled by init: the app's external files and cache folders, or the internal
     * ones when external storage is not available. Both are null until init runs.
     */
    private static String rootDir;
    private static String cacheRootDir;
    private static int serverEnv = ENV_PRODUCTION;
    private static String webSocketUrl;
    private static String socketHost;
    private static String gameSocketUrl = "wss://game.yuanquan.example/ws";
    private static final List<String> gameSocketSpareUrls = new ArrayList<>();
    private static int toolsServiceSelect;
    private static boolean marqueeEnabled = true;
    private static boolean giftEffectHidden;
    private static boolean payMoneyNeeded = true;

    private ShowConfig() {
    }

    /**
     * Synchronized, so two callers can't interleave the root assignments. Calling it again
     * recomputes the same roots, and a null context leaves every field as it was.
     */
    public static synchronized void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // getExternalFilesDir and getExternalCacheDir return null when shared storage is
        // unavailable, which is why each root falls back to internal storage.
        File files = context.getExternalFilesDir(null);
        if (files == null) {
            files = context.getFilesDir();
        }
        rootDir = files.getAbsolutePath();
        File cache = context.getExternalCacheDir();
        if (cache == null) {
            cache = context.getCacheDir();
        }
        cacheRootDir = cache.getAbsolutePath();
    }

    /** Forgets the context and the socket overrides (on app exit). */
    public static synchronized void reset() {
        // After this, getWebSocketUrl and getSocketHost fall back to the first configured socket
        // host.
        webSocketUrl = null;
        socketHost = null;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Resolves name under base and creates the folder chain if it is missing, so a folder getter
     * gives a path even on its first use. Before init the base is null and the JVM temp folder is
     * used. Example: base /a/files and name gift/svga give /a/files/gift/svga, creating gift and
     * svga when absent.
     */
    private static String dir(String base, String name) {
        String root = base != null ? base : System.getProperty("java.io.tmpdir");
        File d = new File(root, name);
        if (!d.exists()) {
            d.mkdirs();
        }
        return d.getAbsolutePath();
    }

    // ---- folders ----

    public static String getDataPath() {
        // Lasting folders sit under rootDir and disposable ones under cacheRootDir. getCachePath,
        // getCacheDir and getCacheDirPath are three different subfolders (cache, share, temp) of
        // the cache root.
        return dir(rootDir, "data");
    }

    public static String getCachePath() {
        return dir(cacheRootDir, "cache");
    }

    public static String getCacheDir() {
        return dir(cacheRootDir, "share");
    }

    public static String getCacheDirPath() {
        return dir(cacheRootDir, "temp");
    }

    public static String getImageDir() {
        return dir(rootDir, "image");
    }

    public static String getImageCachePath() {
        // Same folder name as getImageDir but under the cache root, so the two are different
        // folders.
        return dir(cacheRootDir, "image");
    }

    public static String getCacheImageDir() {
        return getImageCachePath();
    }

    /** Folder of saved photos, ending with a separator (callers append a file name). */
    public static String getPhotoDir() {
        // Unlike the other folder getters, the result ends in the separator, so a file name can be
        // appended directly: /a/files/photo/ plus x.jpg.
        return dir(rootDir, "photo") + File.separator;
    }

    public static String getPhotoSavePath() {
        return getPhotoDir();
    }

    public static String getEmotionDirectory() {
        return dir(rootDir, "emotion");
    }

    public static String getStickerPath() {
        return dir(rootDir, "sticker");
    }

    public static String getSvgaCacheDir() {
        return dir(cacheRootDir, "svga");
    }

    public static String getMp4CacheDir() {
        return dir(cacheRootDir, "mp4");
    }

    public static String getGiftSvgaDir() {
        // Gift animations have one subfolder per format under a shared gift folder; dir creates
        // both levels.
        return dir(rootDir, "gift" + File.separator + "svga");
    }

    public static String getGiftMp4Dir() {
        return dir(rootDir, "gift" + File.separator + "mp4");
    }

    public static String getGiftH5Dir() {
        return dir(rootDir, "gift" + File.separator + "h5");
    }

    public static String getEmotionZipUrl() {
        return "";
    }

    // ---- environment ----

    public static int getServerEnv() {
        // getServerType and getEnvironment read this same field.
        return serverEnv;
    }

    public static int getServerType() {
        return serverEnv;
    }

    public static int getEnvironment() {
        return serverEnv;
    }

    public static void setServerEnv(int env) {
        serverEnv = env;
    }

    public static int getToolsServiceSelect() {
        return toolsServiceSelect;
    }

    public static void setToolsServiceSelect(int select) {
        toolsServiceSelect = select;
    }

    // ---- sockets ----

    public static String getWebSocketUrl() {
        // A URL set through setWebSocketUrl wins; otherwise the first configured socket host is
        // returned, so clearing the override with null restores the configured value.
        return webSocketUrl != null ? webSocketUrl : configuredSocketHost();
    }

    public static void setWebSocketUrl(String url) {
        webSocketUrl = url;
    }

    public static String getSocketUrl() {
        return getWebSocketUrl();
    }

    /** The host saved after a successful connect, else the first one the app is configured with. */
    public static String getSocketHost() {
        return socketHost != null ? socketHost : configuredSocketHost();
    }

    /** First of APIConfig's socket hosts (the cached pp_new_api_url property overrides them). */
    private static String configuredSocketHost() {
        // Splits the comma list and trims the first entry: " hostA:80 , hostB:80" gives
        // "hostA:80", and a list without commas gives the whole trimmed string.
        return APIConfig.getSocketHosts().split(",")[0].trim();
    }

    public static void setSocketHost(String host) {
        socketHost = host;
    }

    public static String getGameSocketUrl() {
        return gameSocketUrl;
    }

    public static void setGameSocketUrl(String url) {
        gameSocketUrl = url;
    }

    public static List<String> getGameSocketSpareUrls() {
        // Read-only view of the shared list: callers can read it, but add or remove on the view
        // throws UnsupportedOperationException.
        return Collections.unmodifiableList(gameSocketSpareUrls);
    }

    // ---- sizes ----

    public static int getMaxImageWidth() {
        // The size getters return constants and have no setters, so a change means editing these
        // returns.
        return 1080;
    }

    public static int getMaxImageHeight() {
        return 1920;
    }

    public static int getLargeIconWidth() {
        return 128;
    }

    public static int getLargeIconHeight() {
        return 128;
    }

    public static int getDynamicItemSize() {
        return 110;
    }

    public static int getCoverImageSize() {
        return 360;
    }

    // ---- switches ----

    public static boolean isMarqueeEnabled() {
        // Display switches start with the marquee on and gift effects shown; each setter
        // overwrites its flag for the rest of the process.
        return marqueeEnabled;
    }

    public static void setMarqueeEnabled(boolean enabled) {
        marqueeEnabled = enabled;
    }

    public static boolean isGiftEffectHidden() {
        return giftEffectHidden;
    }

    public static void setGiftEffectHidden(boolean hidden) {
        giftEffectHidden = hidden;
    }

    public static boolean needPayMoney() {
        return payMoneyNeeded;
    }
}
