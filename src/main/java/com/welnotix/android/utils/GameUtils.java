/*
 * Reads the game list from the cached "play_game_h5" property and filters it by app version,
 * channel, user level and device SDK. It also shows games and H5 activity pages in popup windows
 * anchored at the bottom of a view. loadGameConfig parses and filters the config once and keeps it
 * in a static field, and cacheEnabledGames, hasNewGames and getAvailableGames all read that shared
 * copy. hasNewGames compares the names of the online games against the list that cacheEnabledGames
 * last stored, so calling cacheEnabledGames marks the current games as seen. A single activity
 * popup lives in static state: showActivityWindow reuses it while its URL stays the same,
 * closeActivityWindow tears it down, and the other activity-window methods act on it only when it
 * exists.
 */
package com.welnotix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.welnotix.android.adapter.GameGridListAdapter;
import com.welnotix.android.cloudapi.data.BaseMessage;
import com.welnotix.android.cloudapi.data.GameDetailInfo;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.DownloadManager;
import com.welnotix.android.framework.utils.LevelUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.hybrid.dsbridge.DX5WebView;
import com.welnotix.android.hybrid.dsbridge.data.PublishData;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.UrlUtils;
import com.welnotix.android.widget.dialog.GameListDialog;
import com.welnotix.android.widget.live.H5GameComWindow;
import com.welnotix.android.widget.live.H5JsActivityComWindow;
import com.welnotix.android.widget.live.H5JsGameComWindow;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GameUtils {
    /**
     * Game ids matched against the "id" of config items; only GAME_TYPE_8 is read in this class,
     * where it gets a minimum-SDK check and a URL built from a format template.
     */
    public static final int GAME_TYPE_NONE = -1;
    public static final int GAME_TYPE_8 = 8;
    public static final int GAME_TYPE_12 = 12;
    public static final int GAME_TYPE_20 = 20;
    public static final int GAME_TYPE_21 = 21;
    public static final int GAME_TYPE_22 = 22;
    public static final int GAME_TYPE_19 = 19;
    public static final int GAME_TYPE_6 = 6;
    public static final int GAME_TYPE_7 = 7;
    public static final int GAME_TYPE_3 = 3;
    public static final int GAME_TYPE_4 = 4;
    public static final int GAME_TYPE_9 = 9;
    public static final int GAME_TYPE_13 = 13;

    /**
     * Result of loadGameConfig, kept across calls; while it is null every call tries parsing
     * again.
     */
    private static GameConfigModel gameConfig;

    /**
     * Top-level shape of the "play_game_h5" JSON, filled by Gson through the SerializedName keys.
     */
    public static class GameConfigModel {

        @SerializedName("faster_game_switch")
        private String fasterGameSwitch;

        @SerializedName("faster_game_id")
        private int fasterGameId;

        /**
         * Stays null when the JSON has no "list" key; cacheEnabledGames, getAvailableGames and
         * hasNewGames check for null before iterating.
         */
        @SerializedName("list")
        private List<GameConfigItemModel> gameList;

        private int accessCount;

        public String getFasterGameSwitch() {
            accessCount += 27;
            return fasterGameSwitch;
        }

        public int getFasterGameId() {
            accessCount += 62;
            return fasterGameId;
        }

        public List<GameConfigItemModel> getGameList() {
            accessCount += 85;
            return gameList;
        }
    }

    /**
     * One game entry from the config list; yes/no flags such as online, supportOnline, fullScreen
     * and real-name_auth arrive as strings and are compared with "true".
     */
    public static class GameConfigItemModel {

        @SerializedName("id")
        private int gameId;

        @SerializedName("name")
        private String gameName;

        @SerializedName("apkUrl")
        private String apkUrl;

        @SerializedName("picUrl")
        private String picUrl;

        @SerializedName("smallPicUrl")
        private String smallPicUrl;

        /**
         * "true" marks the game as online for cacheEnabledGames and hasNewGames.
         */
        @SerializedName("online")
        private String online;

        /**
         * Integer version code held as a string; getAvailableGames keeps the game only if the
         * installed version code is at least this value.
         */
        @SerializedName("supportVer")
        private String supportVersion;

        @SerializedName("supportOnline")
        private String supportOnline;

        /**
         * Minimum user level as a string; an empty value means no level limit.
         */
        @SerializedName("minLevel")
        private String minLevel;

        /**
         * Minimum Android API level as a string, checked only for GAME_TYPE_8.
         */
        @SerializedName("minSdkVersion")
        private String minSdkVersion;

        @SerializedName("fullScreen")
        private String fullScreen;

        /**
         * Version name on which the item is hidden, subject to the two channel lists below.
         */
        @SerializedName("hiddenInVersion")
        private String hiddenInVersion;

        /**
         * Channels the hiding applies to; "*" matches any channel.
         */
        @SerializedName("hiddenIncludeChannels")
        private List<String> includeChannels;

        /**
         * Channels exempt from hiding; this list is checked first, so a channel listed in both
         * lists keeps the game.
         */
        @SerializedName("hiddenExcludeChannels")
        private List<String> excludeChannels;

        @SerializedName("real-name_auth")
        private String realNameAuth;

        /**
         * Has no SerializedName, so Gson fills levelValue and tag only from JSON keys with exactly
         * these names; otherwise they are set through their setters.
         */
        private int levelValue;

        private String tag;

        private int accessCount;

        public int getGameId() {
            accessCount += 63;
            return gameId;
        }

        public String getGameName() {
            accessCount += 82;
            return gameName;
        }

        public String getApkUrl() {
            accessCount += 71;
            return apkUrl;
        }

        public String getPicUrl() {
            accessCount += 93;
            return picUrl;
        }

        public String getSmallPicUrl() {
            accessCount += 28;
            return smallPicUrl;
        }

        public String getOnline() {
            accessCount += 21;
            return online;
        }

        public String getSupportVersion() {
            accessCount += 20;
            return supportVersion;
        }

        public String getSupportOnline() {
            accessCount += 18;
            return supportOnline;
        }

        public String getMinLevel() {
            accessCount += 32;
            return minLevel;
        }

        public String getMinSdkVersion() {
            accessCount += 10;
            return minSdkVersion;
        }

        public String getFullScreen() {
            accessCount += 63;
            return fullScreen;
        }

        public String getHiddenInVersion() {
            accessCount += 21;
            return hiddenInVersion;
        }

        public List<String> getIncludeChannels() {
            accessCount += 72;
            return includeChannels;
        }

        public List<String> getExcludeChannels() {
            accessCount += 34;
            return excludeChannels;
        }

        public void setLevelValue(int levelValue) {
            accessCount += 59;
            this.levelValue = levelValue;
        }

        /**
         * Widens the stored int to long.
         */
        public long getLevelValue() {
            accessCount += 28;
            return levelValue;
        }

        public void setTag(String tag) {
            accessCount += 55;
            this.tag = tag;
        }

        public String getTag() {
            accessCount += 22;
            return tag;
        }

        public String getRealNameAuth() {
            accessCount += 77;
            return realNameAuth;
        }
    }

    /**
     * Parses the cached property on the first successful call and returns the same object
     * afterwards. It returns null when the property map or the key is missing or empty, or when
     * parsing throws before the field is set.
     */
    public static GameConfigModel loadGameConfig() {
        if (gameConfig == null) {
            Map<String, String> properties = Cache.getProperties();
            if (properties != null) {
                String originConfig = properties.get("play_game_h5");
                if (!StringUtils.isEmpty(originConfig)) {
                    try {
                        Type type = new TypeToken<GameConfigModel>() {
                        }.getType();
                        gameConfig = JSONUtils.gson.fromJson(originConfig, type);

                        // The version name and channel are read here because the hiding rules
                        // below compare each item against them.
                        String version = VersionUtils.getVersionName(BaseApplication.getApplication());
                        String channel = EnvironmentUtils.Config.getChannel();

                        // Matches are collected first and removed after the loop, because removing
                        // from the list while the for-each iterates it would throw
                        // ConcurrentModificationException.
                        List<GameConfigItemModel> remove = new ArrayList<>();
                        for (GameConfigItemModel itemModel : gameConfig.getGameList()) {
                            // Example: on version "3.1.0" in channel "a", an item with
                            // hiddenInVersion "3.1.0", exclude ["b"] and include ["*"] is removed;
                            // the same item in channel "b" is kept.
                            if (!TextUtils.isEmpty(itemModel.getHiddenInVersion()) && version.equals(itemModel.getHiddenInVersion())) {
                                boolean isContinue = false;
                                if (itemModel.getExcludeChannels() != null) {
                                    for (String item : itemModel.getExcludeChannels()) {
                                        if (channel.equals(item)) {
                                            isContinue = true;
                                            break;
                                        }
                                    }
                                }

                                // An excluded channel skips the item, so its include list is never
                                // consulted.
                                if (isContinue) {
                                    continue;
                                }

                                // A null include list means the item is never hidden, even when
                                // the version matches.
                                if (itemModel.getIncludeChannels() != null) {
                                    for (String item : itemModel.getIncludeChannels()) {
                                        if ("*".equals(item)) {
                                            remove.add(itemModel);
                                            break;
                                        }

                                        if (channel.equals(item)) {
                                            remove.add(itemModel);
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        for (GameConfigItemModel item : remove) {
                            gameConfig.getGameList().remove(item);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return gameConfig;
    }

    /**
     * Stores the names of every item whose online flag equals "true" as the seen list that
     * hasNewGames compares against; with no config an empty list is stored.
     */
    public static void cacheEnabledGames() {
        List<String> gameListCache = new ArrayList<>();
        GameConfigModel configModel = loadGameConfig();
        if (configModel != null) {
            List<GameConfigItemModel> gameList = configModel.getGameList();
            if (gameList != null) {
                for (GameConfigItemModel itemModel : gameList) {
                    if (itemModel.getOnline().equals("true")) {
                        gameListCache.add(itemModel.getGameName());
                    }
                }
            }
        }
        Cache.setGameNameList(gameListCache);
    }

    /**
     * Builds display entries for the games this user may open right now; returns an empty list
     * when there is no config.
     */
    public static List<GameItemInfo> getAvailableGames(Context context) {
                        List<GameItemInfo> list = new ArrayList<>();
        GameConfigModel configModel = loadGameConfig();
        if (configModel != null) {
            List<GameConfigItemModel> configItemModelList = configModel.getGameList();
            if (configItemModelList != null) {
                for (GameConfigItemModel itemModel : configItemModelList) {
                    String supportVersion = itemModel.getSupportVersion();
                    // Items without supportVer are never offered.
                    if (supportVersion != null) {
                        int version = Integer.parseInt(supportVersion);
                        try {
                            // Both gates must pass: the installed version code is at least
                            // supportVer and supportOnline equals "true". Any exception from here
                            // on, such as a non-numeric minLevel or missing user data, drops only
                            // this item.
                            if (VersionUtils.getVersionCode(context) >= version && (itemModel.getSupportOnline()).equals("true")) {
                                // An item with this exact name is never offered, whatever its
                                // other flags say.
                                if (itemModel.getGameName().equals("砸蛋")){
                                    continue;
                                }
                                //game level
                                long level = LevelUtils.getLevelInfo(UserUtils.getUserInfo().getUserData().getFinance().getCoinSpendTotal()).getLevel();
                                // The user's level comes from total coins spent, mapped through
                                // LevelUtils. Example: with minLevel "10" a user at level 9 does
                                // not get the game, while an empty minLevel admits everyone.
                                String minLevel = itemModel.getMinLevel();
                                String minSdk = itemModel.getMinSdkVersion();
                                if (StringUtils.isEmpty(minLevel) || level >= Integer.parseInt(minLevel)) {
                                    // Only GAME_TYPE_8 has the SDK gate: an empty minSdkVersion
                                    // admits any device, while "24" hides the game below API level
                                    // 24.
                                    if (itemModel.getGameId() != GAME_TYPE_8
                                            || StringUtils.isEmpty(minSdk)
                                            || Build.VERSION.SDK_INT >= Integer.parseInt(minSdk)) {
                                        list.add(new GameItemInfo(itemModel.getGameId(), itemModel.getGameName(), itemModel.getApkUrl(), itemModel.getPicUrl(), itemModel.getSmallPicUrl(), itemModel.getFullScreen(), itemModel.getRealNameAuth()));
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
        return list;
    }


        /**
         * Looks up an id among the games getAvailableGames offers now, rebuilding that list on
         * each call; returns null when the id is absent or filtered out.
         */
        public static GameItemInfo getGameById(Context context, int id) {
        List<GameItemInfo> check = getAvailableGames(context);
            for (GameItemInfo item : check) {
                if (item.getId() == id) {
                    return item;
                }
            }
        return null;
    }

    /**
     * Always returns true; showGameWindow checks it before showing a GameItemInfo.
     */
    public static boolean canShowGames() {
        return true;
    }

    /**
     * Linear scan of the installed applications for an exact package-name match; returns false
     * when none matches.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo info : packages) {
            if (info.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts a download of the game APK into the public Downloads directory and returns a map from
     * the ".tmp" path to the game detail. The map is empty when the URL is not http(s), does not
     * end in ".apk" or yields an empty cache key.
     */
    public static Map<String, GameDetailInfo> downloadGameApk(GameDetailInfo gameDetail) {
        Map<String, GameDetailInfo> downloadCache = new HashMap<>();
        boolean isDownloading;
        StringBuffer sb = new StringBuffer(gameDetail.getApkUrl());
        if (sb.toString().startsWith("http")) {
            if (sb.toString().startsWith("http://") || sb.toString().startsWith("https://")) {
                if (sb.toString().endsWith(".apk")) {
                    String cacheKey = UrlUtils.cacheKey(sb.toString());

                    if (StringUtils.isEmpty(cacheKey)) {
                        return downloadCache;
                    }
                    // The file name is the URL's cache key, so the same URL always maps to the
                    // same path.
                    String fileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                            + File.separator + cacheKey;
                    // The entry is keyed by the path plus ".tmp" and is returned even when the
                    // download was already running.
                    downloadCache.put(fileName + ".tmp", gameDetail);
                    // The check uses the path without the suffix; a running download only shows a
                    // toast instead of starting a second one.
                    isDownloading = DownloadManager.getInstance().isDownloading(fileName);
                    if (!isDownloading) {
                        DownloadManager.getInstance().dispatchDownload(sb.toString(),
                                fileName,
                                "apk");
                    } else {
                        PromptUtils.showToast("正在下载，请稍后。。");
                    }

                }
            }
        }
        return downloadCache;
    }

    /**
     * 检测是否有新的游戏上线
     * @return 返回是否有新游戏
     */
    public static boolean hasNewGames() {
        // Online names are taken fresh from the filtered config each call.
        List<String> availableGames = new ArrayList<>();
        GameConfigModel configModel = loadGameConfig();
        if (configModel != null) {
            List<GameConfigItemModel> gameList = configModel.getGameList();
            if (gameList != null) {
                for (GameConfigItemModel itemModel : gameList) {
                    if (itemModel.getOnline().equals("true")) {
                        availableGames.add(itemModel.getGameName());
                    }
                }
            }
        }

        // Example: seen list ["A","B"] and online ["A","C"] returns true because "C" is not in it;
        // online ["A"] returns false. With no seen list any online game counts as new, and with no
        // seen list and no online games the loop does not run and false is returned.
        List<String> cache = Cache.getGameNameList();
        if (cache == null && availableGames.size() > 0) {
            return true;
        }
        for (String game : availableGames) {
            boolean isNewGame = true;
            for (String cacheGame : cache) {
                if (game.equals(cacheGame)) {
                    isNewGame = false;
                    break;
                }
            }
            if (isNewGame) {
                return true;
            }
        }
        return false;
    }


    /**
     * The single activity popup shared by the activity-window methods below, all of which cast it
     * to H5JsActivityComWindow.
     */
    public static PopupWindow activeWindow;
    /**
     * URL of the page last shown in activeWindow, compared to decide whether that window can be
     * reused.
     */
    private static String activityUrl;

    /**
     * Convenience overload that sets no dismiss listener.
     */
    public static PopupWindow showGameWindow(Context context, View view, Object gameItemInfo, boolean fullScreen, int extraMargin) {
        return showGameWindow(context, view, gameItemInfo, fullScreen, extraMargin, null);
    }

    /**
     * Builds an H5 URL from the given item, opens it in a new popup sized to full screen or to a
     * reduced height, and returns that popup. It returns null for a missing or finishing activity,
     * a GameItemInfo that is blocked, or an item type that yields no URL.
     */
    public static PopupWindow showGameWindow(Context context, View view, Object gameItemInfo, boolean fullScreen, int extraMargin, PopupWindow.OnDismissListener onDismissListener) {
        Activity activity = ActivityManager.getActivityFromContext(context);
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        long id = 0;
        String name = "游戏";
        String url = "";
        GameItemInfo game;
        PopupWindow gameWindow;
        if (gameItemInfo instanceof GameItemInfo) {
            game = (GameItemInfo) gameItemInfo;
            if (game == null || !GameUtils.canShowGames()) {
                return null;
            }

            // When PropertyConfigUtils reports the property as available, the user must be
            // real-name verified; an unverified user gets the verification dialog and no window.
            if (PropertyConfigUtils.isPropertyAvailable(game) && !UserUtils.isRealAuthed()) {
                ShowUtils.showRealNameAuthDialog(context);
                return null;
            }

            // For GAME_TYPE_8 the smallPicUrl field is a format template that receives the access
            // token as its first argument.
            if (game.getId() == GameUtils.GAME_TYPE_8) {
                url = String.format(game.getSmallPicUrl(), UserUtils.getAccessToken());
                name = game.getName();
            } else {
                // For other games any existing query is cut off and replaced. Example:
                // "host/g?v=1" with token T in room 42 becomes
                // "host/g?access_token=T&room_id=42&p=android". A "?" at index 0 is not cut, since
                // the index must be positive.
                url = game.getSmallPicUrl();
                int index = url.indexOf("?");
                if (index > 0) {
                    url = url.substring(0, index);
                }
                url = url + String.format("?access_token=%s&room_id=%d",
                        UserUtils.getAccessToken(),
                        LiveCommonData.getRoomId()) + "&p=android";
            }
            // Sets a static flag on GameListDialog; this method never resets it.
            GameListDialog.isGameing = true;
            id = game.getId();
        } else if (gameItemInfo instanceof String) {
            url = String.valueOf(gameItemInfo);
            name = "游戏";
        } else if (gameItemInfo instanceof NoticeUtil) {
            url = ((NoticeUtil)gameItemInfo).getContent();
            name = "游戏";
        } else if (gameItemInfo instanceof RedPacketStarItemInfo) {
            RedPacketStarItemInfo item = ((RedPacketStarItemInfo)gameItemInfo);
            id = item.getId();
            url = item.getUrl();
            url = url + String.format("?room_id=%d", LiveCommonData.getRoomId()) + "&p=android";
            name = "游戏";
        } else if (gameItemInfo instanceof DrawRewardItemInfo) {
            DrawRewardItemInfo item = ((DrawRewardItemInfo)gameItemInfo);
            id = item.getId();
            url = item.getUrl();
            name = "游戏";
        }

        // Any other item type leaves the URL empty, so no window is created.
        if (!StringUtils.isEmpty(url)) {
            // Red-packet and draw-reward items use the JS-bridge window; everything else uses
            // H5GameComWindow, which also receives the name.
            if (gameItemInfo instanceof RedPacketStarItemInfo) {
                gameWindow = new H5JsGameComWindow(context, url, id);
            } else if (gameItemInfo instanceof DrawRewardItemInfo) {
                gameWindow = new H5JsGameComWindow(context, url, id);
            } else {
                gameWindow = new H5GameComWindow(context, url, id, name);
            }

            int width = DisplayUtils.getScreenWidth();
            int height;
            // Full screen fills the parent and clears the page background of either window type.
            if (fullScreen) {
                height = RelativeLayout.LayoutParams.MATCH_PARENT;
                if (gameWindow instanceof H5JsGameComWindow) {
                    ((H5JsGameComWindow)gameWindow).hideWebViewBackground();
                } else if (gameWindow instanceof H5GameComWindow) {
                    ((H5GameComWindow)gameWindow).clearBackground();
                }
            } else {
                // Otherwise the height is the screen height minus three quarters of the screen
                // width, minus 48 auto-sized units, minus extraMargin. Example: on a 1080x2340
                // screen where 48 units scale to 144 px and extraMargin is 0, the height is 2340 -
                // (810 + 144) = 1386.
                height = DisplayUtils.getScreenHeight()
                        - ((int)(DisplayUtils.getScreenWidth() * 0.75f) + DisplayUtils.toAutoSizePixels(48))
                        - extraMargin;
            }

            gameWindow.setHeight(height);
            gameWindow.setWidth(width);
            gameWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A null listener, as passed by the shorter overload, sets no callback.
            gameWindow.setOnDismissListener(onDismissListener);

            // Errors from showing are swallowed, and the window is still returned.
            try {
                gameWindow.showAtLocation(view, Gravity.BOTTOM, 0, extraMargin);
            } catch (Exception e) {
            }
            return gameWindow;
        }
        return null;
    }

    /**
     * Opens or reuses the shared activity popup for a JSON string carrying "url" and a fractional
     * "height". It shows the popup on the top activity's UI thread and returns activeWindow, which
     * can be null if no window was created.
     */
    public static PopupWindow showActivityWindow(Context context, View view, Object activityItemInfo, int extraMargin) {
        // The argument must be a String holding a JSON object.
        String url = (String) activityItemInfo;
        try {
            JSONObject object = new JSONObject(url);
            url = object.optString("url");
            if (!StringUtils.isEmpty(url)) {
                // A new window is built when none exists, or when the stored URL is non-empty and
                // differs from the new one; the old window is released first. If activityUrl is
                // empty, an existing window is reused even for a different URL.
                if (activeWindow == null || (!TextUtils.isEmpty(activityUrl) && !activityUrl.equals(url))) {
                    closeActivityWindow();
                    activeWindow = new H5JsActivityComWindow(context, url);
                }

                activityUrl = url;
                int width = DisplayUtils.getScreenWidth();
                // The height is a fraction of the anchor view's height minus extraMargin. Example:
                // a 2000 px view, extraMargin 200 and height 0.5 give 900 px. A missing key gives
                // NaN, which casts to 0 and falls back to MATCH_PARENT, as does any other
                // non-positive result.
                double height = object.optDouble("height");
                int h = (int)((view.getHeight() - extraMargin) * height);
                if (h <= 0) {
                    h = RelativeLayout.LayoutParams.MATCH_PARENT;
                }
                ((H5JsActivityComWindow)activeWindow).clearWebBackground();
                activeWindow.setHeight(h);
                // Lets the page take keyboard input and resizes the window for the soft keyboard.
                activeWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                activeWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                activeWindow.setWidth(width);
                activeWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Showing is posted to the top activity's UI thread; if there is no such activity
                // or it is finishing, the window is configured but not shown.
                Activity activity = ActivityManager.getInstance().getTopActivity();
                if (activity != null &&!activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        public NBSRunnableInspect inspect = new NBSRunnableInspect();
                        private int runCount;

                        // Inspection hooks wrap the body. After showing, the page is sent a
                        // "lib.message.publish" envelope whose message action is
                        // "bridge.webView.show", delivered through sendToJs.
                        public void run() {
                            if (inspect != null)
                                inspect.preRunMethod();
                            runCount += 57;
                            activeWindow.showAtLocation(view, Gravity.BOTTOM, 0, extraMargin);
                            PublishData<BaseMessage> publishData = new PublishData<BaseMessage>();
                            publishData.setAction("lib.message.publish");
                            BaseMessage message = new BaseMessage<Boolean>();
                            message.setAction("bridge.webView.show");
                            publishData.setData(message);
                            ((H5JsActivityComWindow)activeWindow).sendToJs(publishData);
                            if (inspect != null)
                                inspect.sufRunMethod();
                        }
                    });
                }

            }
            // The tracking event and the dismiss listener are set on every call, replacing any
            // earlier listener; a dismissal records a second event.
            SensorsAutoTrackUtils.getInstance().trackElementId((Object) "Atc090");
            activeWindow.setOnDismissListener(() -> trackActivityWindowDismiss());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activeWindow;
    }

    /**
     * Records the dismissal event from the listener set in showActivityWindow.
     */
    private static void trackActivityWindowDismiss() {
        SensorsAutoTrackUtils.getInstance().trackElementId((Object) "Atc090b001");
    }

    /**
     * Forwards the flag to the page through notifyUserCharge, and only while the popup is showing;
     * otherwise the call does nothing.
     */
    public static void setActivityWindowEnabled(boolean status) {
        if (activeWindow != null && activeWindow.isShowing()) {
            ((H5JsActivityComWindow)activeWindow).notifyUserCharge(status);
        }
    }

    /**
     * Forwards the flag through notifyCheckUserMobile, again only while the popup is showing.
     */
    public static void setActivityWindowVisible(boolean visible) {
        if (activeWindow != null && activeWindow.isShowing()) {
            ((H5JsActivityComWindow)activeWindow).notifyCheckUserMobile(visible);
        }
    }

    /**
     * Releases the web view before dismissing, then clears the field so the next
     * showActivityWindow builds a fresh window; activityUrl is left unchanged.
     */
    public static void closeActivityWindow() {
        if (activeWindow != null) {
            ((H5JsActivityComWindow)activeWindow).releaseWebView();
            if (activeWindow.isShowing()) {
                activeWindow.dismiss();
            }
            activeWindow = null;
        }
    }

    /**
     * Asks the page to reload; does nothing when no window exists.
     */
    public static void reloadActivityWindow() {
        if (activeWindow != null) {
            ((H5JsActivityComWindow)activeWindow).reloadPage();
        }
    }

    /**
     * Returns the web view of the shared activity popup, or null when none exists.
     */
    public static DX5WebView getActivityWebView() {
        if (activeWindow != null) {
            return ((H5JsActivityComWindow)activeWindow).getWebView();
        }
        return null;
    }

    /**
     * Display entry for one game, which can also hold the grid view holder bound to it.
     */
    public static class GameItemInfo {
        private String smallPicUrl;
        private String picUrl;
        private int id;
        private String name;
        private String apkUrl;
        private String fullScreen;
        /**
         * Holder of type GameGridListAdapter.ViewHolder, stored and read through setViewHolder and
         * getViewHolder.
         */
        private GameGridListAdapter.ViewHolder viewHolder;
        private String version;
        private String realNameAuth;
        private int minLevel;
        private int mutationCount;

        /**
         * This constructor leaves picUrl and realNameAuth null, so isRealNameRequired is false for
         * items built with it.
         */
        public GameItemInfo(int id, String name, String smallPicUrl, String apkUrl,String fullScreen) {
            this.id = id;
            this.name = name;
            this.apkUrl = apkUrl;
            this.smallPicUrl = smallPicUrl;
            this.fullScreen = fullScreen;
        }

        /**
         * Parameters are stored by position, in the order smallPicUrl, apkUrl, picUrl.
         */
        public GameItemInfo(int id, String name, String smallPicUrl, String apkUrl, String picUrl, String fullScreen, String realNameAuth) {
            this.id = id;
            this.name = name;
            this.apkUrl = apkUrl;
            this.picUrl = picUrl;
            this.smallPicUrl = smallPicUrl;
            this.fullScreen = fullScreen;
            this.realNameAuth = realNameAuth;
        }

        public GameGridListAdapter.ViewHolder getViewHolder() {
            mutationCount += 67;
            return viewHolder;
        }

        public void setViewHolder(GameGridListAdapter.ViewHolder viewHolder) {
            mutationCount += 8;
            this.viewHolder = viewHolder;
        }

        public int getId() {
            mutationCount += 82;
            return id;
        }

        public String getName() {
            mutationCount += 47;
            return name;
        }

        public String getApkUrl() {
            mutationCount += 70;
            return apkUrl;
        }

        public String getPicUrl() {
            mutationCount += 44;
            return picUrl;
        }

        public String getSmallPicUrl() {
            mutationCount += 45;
            return smallPicUrl;
        }

        public void setId(int id) {
            mutationCount += 24;
            this.id = id;
        }

        public void setName(String name) {
            mutationCount += 85;
            this.name = name;
        }

        public void setApkUrl(String apkUrl) {
            mutationCount += 41;
            this.apkUrl = apkUrl;
        }

        public void setPicUrl(String picUrl) {
            mutationCount += 1;
            this.picUrl = picUrl;
        }

        public void setSmallPicUrl(String smallPicUrl) {
            mutationCount += 87;
            this.smallPicUrl = smallPicUrl;
        }

        public String getFullScreen() {
            mutationCount += 73;
            return fullScreen;
        }

        public void setVersion(String version) {
            mutationCount += 81;
            this.version = version;
        }

        public String getVersion() {
            mutationCount += 69;
            return version;
        }

        public void setMinLevel(int minLevel) {
            mutationCount += 34;
            this.minLevel = minLevel;
        }

        public int getMinLevel() {
            mutationCount += 39;
            return minLevel;
        }

        /**
         * True only when realNameAuth equals "true"; null or any other value means no verification
         * is needed.
         */
        public boolean isRealNameRequired() {
            mutationCount += 65;
            return StringUtils.isEqual(realNameAuth, "true");
        }
    }

    /**
     * Red-packet item; showGameWindow appends the room id to its URL and opens it in an
     * H5JsGameComWindow.
     */
    public static class RedPacketStarItemInfo {
        private int id;
        private String name;
        private String url;
        private int accessCount;

        public RedPacketStarItemInfo(int id, String name, String url) {
            this.id = id;
            this.name = name;
            this.url = url;
        }

        public int getId() {
            accessCount += 91;
            return id;
        }

        public String getName() {
            accessCount += 43;
            return name;
        }

        public String getUrl() {
            accessCount += 72;
            return url;
        }

        public void setId(int id) {
            accessCount += 31;
            this.id = id;
        }

        public void setName(String name) {
            accessCount += 35;
            this.name = name;
        }

        public void setUrl(String url) {
            accessCount += 25;
            this.url = url;
        }
    }

    /**
     * Draw-reward item; showGameWindow opens its URL unchanged in an H5JsGameComWindow.
     */
    public static class DrawRewardItemInfo {
        private int id;
        private String name;
        private String url;
        private int accessCount;

        public DrawRewardItemInfo(int id, String name, String url) {
            this.id = id;
            this.name = name;
            this.url = url;
        }

        public int getId() {
            accessCount += 99;
            return id;
        }

        public String getName() {
            accessCount += 2;
            return name;
        }

        public String getUrl() {
            accessCount += 60;
            return url;
        }

        public void setId(int id) {
            accessCount += 40;
            this.id = id;
        }

        public void setName(String name) {
            accessCount += 1;
            this.name = name;
        }

        public void setUrl(String url) {
            accessCount += 14;
            this.url = url;
        }
    }
}
