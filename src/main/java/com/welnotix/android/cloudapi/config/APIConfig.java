/*
 * Chooses server addresses, app IDs and key strings for the current environment, which is held in
 * the static environment field that every getter reads at call time, so a value obtained before
 * setEnvironment reflects the earlier environment. Main, user, pay and amber base URLs come from a
 * remote URL configuration when one is loaded. loadNewUrlConfig parses that configuration once
 * from the cached "pp_new_api_url" property. When the property is absent, these getters fall back
 * to the fixed hosts declared at the bottom, and grey always uses its fixed host. Pay and amber
 * paths append "/api/v1" or "/api/v2" to those bases. isRefreshDue and scaleWithJitter share
 * midLevelThreshold to pick a refresh interval and a scaling factor from a value.
 */
package com.welnotix.android.cloudapi.config;

import com.welnotix.android.cloudapi.result.PPNewUrlConfig;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;

import java.util.Random;

/**
 * API配置信息
 */
public class APIConfig {

    /**
     * Most URL getters check for ENV_TEST and ENV_GREY and treat any other code as production.
     * getSaUrl, getFlintAppsUrl, the www, mobile and H5 getters, getSecretByEnv and
     * getOssPublicDir instead check for production or grey, so an unknown code sends those to
     * their test values.
     */
    public static final int ENV_TEST = 0;
    public static final int ENV_PRODUCTION = 1;
    public static final int ENV_GREY = 2;

    /**
     * Defaults to ENV_PRODUCTION until setEnvironment runs; setEnvironment stores any int without
     * checking it against the three codes.
     */
    private static int environment = ENV_PRODUCTION;

    public static void setEnvironment(int environment) {
        APIConfig.environment = environment;
    }

    private static final String testFlintAppsUrl = "https://test-flint.platform.example/api/v1/apps";
    private static final String flintAppsUrl = "https://flint.platform.example/api/v1/apps";
    private static final String greyFlintAppsUrl = "https://grey-flint.platform.example/api/v1/apps";

    private static final String testSaUrl = "https://test-sa.stats.example:9001/sa?";
    private static final String saUrl = "https://sa.stats.example:9001/sa?";

    /**
     * Stays null until the property is found; after that the parsed object is kept for the life of
     * the process.
     */
    private static PPNewUrlConfig ppNewUrlConfig;

    /**
     * While the property is absent this returns null without caching, so every later call reads
     * Cache again. The first time the property is present its JSON is parsed and stored, and later
     * changes to the property are not seen. The value is read as a String, so a stored value of
     * another type throws ClassCastException.
     */
    public static PPNewUrlConfig loadNewUrlConfig() {
        if (ppNewUrlConfig == null) {
            String newUrl = Cache.getProperties().get("pp_new_api_url");
            if (newUrl == null) {
                return null;
            } else {
                ppNewUrlConfig = JSONUtils.fromJson(newUrl, PPNewUrlConfig.class);
                LogUtils.logError("PPNewUrlConfig", "PPNewUrlConfig==>" + newUrl);
            }
        }
        return ppNewUrlConfig;
    }

    public static String getMainApiUrl() {
        String proUrl = loadNewUrlConfig() == null ? mainUrl : loadNewUrlConfig().getPro_api_url();
        String testUrl = loadNewUrlConfig() == null ? testMainUrl : loadNewUrlConfig().getTest_api_url();
        int env = environment;
        if (env == ENV_GREY) {
            return greyMainUrl;
        }
        if (env == ENV_TEST) {
            return testUrl;
        }
        return proUrl;
    }

    public static String getPayApiV1Url() {
        return getPayBaseUrl() + "/api/v1";
    }

    public static String getPayApiV2Url() {
        return getPayBaseUrl() + "/api/v2";
    }

    private static String getPayBaseUrl() {
        // Same selection as getMainApiUrl: grey always gets greyPayUrl, test gets the remote test
        // pay URL when one is configured, and every other code gets the production one.
        String proUrl = loadNewUrlConfig() == null ? payUrl : loadNewUrlConfig().getPro_api_pay_url();
        String testUrl = loadNewUrlConfig() == null ? testPayUrl : loadNewUrlConfig().getTest_api_pay_url();
        int env = environment;
        if (env == ENV_GREY) {
            return greyPayUrl;
        }
        if (env == ENV_TEST) {
            return testUrl;
        }
        return proUrl;
    }

    /* 获取amber的基础url */
    private static String getAmberBaseUrl() {
        // Follows the same rule as the pay base, using the remote config's amber entries.
        String proUrl = loadNewUrlConfig() == null ? amberUrl : loadNewUrlConfig().getPro_api_amber_url();
        String testUrl = loadNewUrlConfig() == null ? testAmberUrl : loadNewUrlConfig().getTest_api_amber_url();
        int env = environment;
        if (env == ENV_GREY) {
            return greyAmberUrl;
        }
        if (env == ENV_TEST) {
            return testUrl;
        }
        return proUrl;
    }

    public static String getAmberApiV1Url() {
        return getAmberBaseUrl() + "/api/v1";
    }

    public static String getAmberApiV2Url() {
        return getAmberBaseUrl() + "/api/v2";
    }

    public static String getSaUrl() {
        // Grey shares the production statistics endpoint, and only ENV_TEST and unknown codes get
        // testSaUrl; both URLs end in "?".
        return environment == ENV_GREY || environment == ENV_PRODUCTION ? saUrl : testSaUrl;
    }

    public static String getUserApiUrl() {
        String proUrl = loadNewUrlConfig() == null ? userUrl : loadNewUrlConfig().getPro_api_user_url();
        String testUrl = loadNewUrlConfig() == null ? testUserUrl : loadNewUrlConfig().getTest_api_user_url();
        int env = environment;
        if (env == ENV_GREY) {
            return greyUserUrl;
        }
        if (env == ENV_TEST) {
            return testUrl;
        }
        return proUrl;
    }

    public static int getEnvironment() {
        return environment;
    }

    public static String getFlintAppsUrl() {
        return environment == ENV_GREY || environment == ENV_PRODUCTION ? flintAppsUrl : testFlintAppsUrl;
    }

    public static String getAuthCodeUrl() {
        // Built on getMainApiUrl, so it follows both the remote configuration and the environment
        // at call time.
        return APIConfig.getMainApiUrl() + "/user/authcode/";
    }

    public static String getWwwUrl() {
        return environment == ENV_PRODUCTION || environment == ENV_GREY ? wwwUrl : testWwwUrl;
    }

    public static String getMobileUrl() {
        return environment == ENV_PRODUCTION || environment == ENV_GREY ? mobileUrl : testMobileUrl;
    }

    public static String getH5Url() {
        // Returns the portal H5 host, which differs from getH5BaseUrl: that getter uses the
        // platform H5 host and sends grey to test.
        return environment == ENV_PRODUCTION || environment == ENV_GREY ? portalH5Url : testPortalH5Url;
    }

    // 根据数值大小决定刷新间隔(秒)
    public static boolean isRefreshDue(int rate, long lastTime) {
        // Time since lastTime (epoch milliseconds), truncated to whole seconds, so 17.9 s gives
        // 17. A lastTime in the future gives a negative value, so nothing is due.
        long currentSec = (System.currentTimeMillis() - lastTime) / 1000;
        // Values at or above highLevelThreshold return true here once 24 whole seconds have
        // passed.
        if (rate >= highLevelThreshold) {
            if (currentSec >= 24) {
                return true;
            }
        }
        // Any value from midLevelThreshold up is due after 16 whole seconds; for example, rate 70
        // with currentSec 17 returns true here.
        if (rate >= midLevelThreshold && currentSec >= 16) {
            return true;
        }

        // Values below midLevelThreshold are due after 8 seconds: rate 30 with currentSec 7 gives
        // false, and with 8 gives true.
        return rate < midLevelThreshold && currentSec >= 8;

    }

    /**
     * Shared by isRefreshDue and scaleWithJitter; scaleWithJitter also uses a literal 20 as the
     * lower edge of its middle band.
     */
    private static final int midLevelThreshold = 50;
    private static final int highLevelThreshold = 100;

    // 按区间放大数值并加上0~99的随机偏移
    public static int scaleWithJitter(int value) {
        // A fresh Random is seeded with the current millisecond on each call, so calls within the
        // same millisecond get the same jitter. nextInt() % 100 falls in -99..99.
        int jitter = new Random(System.currentTimeMillis()).nextInt() % 100;
        if (value >= midLevelThreshold) {
            // Values of 50 or more are multiplied by 68, values from 20 to 49 by 80, and anything
            // below 20 (zero and negatives included) by 100. For example, 30 becomes 2400 and 60
            // becomes 4080; this is int arithmetic, so large inputs wrap.
            value *= 68;
        } else if (value >= 20) {
            value *= 80;
        } else {
            value *= 100;
        }
        // Shifting negatives by 100 keeps jitter in 0..99, so an input of 30 returns 2400 to 2499.
        if (jitter < 0) {
            jitter += 100;
        }

        return jitter + value;
    }

    public static String getApiBaseUrl() {
        // Unlike getMainApiUrl, this ignores the remote configuration, and its hosts end with a
        // slash.
        if (environment == ENV_TEST) {
            return testApiUrl;
        }
        if (environment == ENV_GREY) {
            return greyApiUrl;
        }
        return apiUrl;
    }

    public static String getH5BaseUrl() {
        // Grey shares the test H5 host here; only production and unknown codes get h5Url.
        if (environment == ENV_TEST || environment == ENV_GREY) {
            return testH5Url;
        }
        return h5Url;
    }

    public static long getAppId() {
        // Only ENV_TEST gets the first ID; grey, production and unknown codes share the second.
        if (environment == ENV_TEST) {
            return 10000000L;
        }
        return 10000001L;
    }

    public static String getSecretByEnv(boolean isTestSecret) {
        // The flag picks one of two key families and the environment picks that family's
        // production or test member, with grey using the production keys.
        if (isTestSecret) {
            return environment == ENV_PRODUCTION || environment == ENV_GREY ? "APP_KEY_PRODUCTION_PLACEHOLDER" : "APP_KEY_TEST_PLACEHOLDER";
        } else {
            return environment == ENV_PRODUCTION || environment == ENV_GREY ? "ALT_APP_KEY_PRODUCTION_PLACEHOLDER" : "ALT_APP_KEY_TEST_PLACEHOLDER";
        }
    }

    public static String getOssPublicDir() {
        // Grey uses the same "public" directory name as production.
        return environment == ENV_PRODUCTION || environment == ENV_GREY ? "public" : "test-public";
    }

    public static String getShuihuGameUrl() {
        return (getEnvironment() == APIConfig.ENV_PRODUCTION || getEnvironment() == APIConfig.ENV_GREY) ? "https://m.platform.example/game/shuihu.html" : "https://test-m.platform.example/game/shuihu.html";
    }

    public static String getTestWebSocketUrl() {
        // The web socket getters ignore the environment: each returns the remote config's entry
        // when one is loaded, else its fixed default. getSpareWebSocketUrl returns several URLs in
        // one comma-separated string.
        return loadNewUrlConfig() == null ? "https://test-ws.platform.example:6111" : loadNewUrlConfig().getTest_web_socket_url();
    }

    public static String getProWebSocketUrl() {
        return loadNewUrlConfig() == null ? "https://ws.platform.example:6111" : loadNewUrlConfig().getPro_web_socket_url();
    }

    public static String getSpareWebSocketUrl() {
        return loadNewUrlConfig() == null ? "https://ws2.platform.example:6111,https://ws3.platform.example:6111,https://ws6.platform.example:6111" : loadNewUrlConfig().getWeb_socket_spare_url();
    }

    /** Base of the PP (Retrofit) API services: the main API host. */
    public static String getPPAPIHost() {
        return getMainApiUrl();
    }

    /** Base of the flint (remote switches and configuration) service: the main API host. */
    public static String getConfigAPIHost() {
        return getMainApiUrl();
    }

    /** Base of the pay order paths (Alipay, WeChat, UnionPay, orders). */
    public static String getPayUrl() {
        return getPayApiV1Url();
    }

    /** Base of the coupon paths. */
    public static String getCouponUrl() {
        return getPayApiV2Url();
    }

    /** Base of the older builder paths that are not on the main API (card pay, PayPal, first charge). */
    public static String getApiUrl() {
        return getMainApiUrl();
    }

    public static String getWwwHostUrl() {
        return getWwwUrl();
    }

    /**
     * Comma-separated socket hosts for the environment: grey its fixed host, test the test host,
     * production the production host followed by the spare hosts.
     */
    public static String getSocketHosts() {
        if (environment == ENV_GREY) {
            return getGreyWebSocketUrl();
        }
        if (environment == ENV_TEST) {
            return getTestWebSocketUrl();
        }
        String spare = getSpareWebSocketUrl();
        return spare == null || spare.isEmpty() ? getProWebSocketUrl() : getProWebSocketUrl() + "," + spare;
    }

    public static String getDefaultWwwUrl() {
        return "https://www.portal.example";
    }

    public static String getGreyWebSocketUrl() {
        // Fixed endpoint with no remote override.
        return "https://grey-ws.platform.example:6111";
    }

    /**
     * Fallback hosts used when loadNewUrlConfig returns null; the grey hosts are returned in grey
     * mode even when a remote configuration exists.
     */
    private static final String testMainUrl = "https://test-main.platform.example";
    private static final String mainUrl = "https://main.platform.example";
    private static final String greyMainUrl = "https://grey-main.platform.example";

    private static final String testUserUrl = "https://test-user.platform.example";
    private static final String userUrl = "https://user.platform.example";
    private static final String greyUserUrl = "https://grey-user.platform.example";

    private static final String testPayUrl = "https://test-pay.platform.example";
    private static final String payUrl = "https://pay.platform.example";
    private static final String greyPayUrl = "https://grey-pay.platform.example";

    private static final String testAmberUrl = "https://test-amber.platform.example";
    private static final String amberUrl = "https://amber.platform.example";
    private static final String greyAmberUrl = "https://grey-amber.platform.example";

    private static final String testWsUrl = "https://test-ws.platform.example:6111";
    private static final String wsUrl = "https://ws.platform.example:6111";
    private static final String greyWsUrl = "https://grey-ws.platform.example:6111";

    private static final String wsSpareUrls = "https://ws2.platform.example:6111,https://ws3.platform.example:6111,https://ws6.platform.example:6111";

    /**
     * Hosts for getApiBaseUrl, which end with a slash, unlike the main, user, pay and amber hosts.
     */
    private static final String apiUrl = "https://api.platform.example/";
    private static final String greyApiUrl = "https://grey-api.platform.example/";
    private static final String testApiUrl = "https://test-api.platform.example/";

    private static final String mobileUrl = "https://m.portal.example";
    private static final String testMobileUrl = "https://test.m.portal.example";

    private static final String wwwUrl = "https://www.portal.example";
    private static final String testWwwUrl = "https://test.portal.example";

    private static final String h5Url = "https://h5.platform.example/";
    private static final String testH5Url = "https://test-h5.platform.example/";

    private static final String portalH5Url = "https://h5.portal.example/";
    private static final String testH5UrlMirror = "https://test-h5.platform.example/";
    private static final String testPortalH5Url = "https://test-h5.portal.example/";
    private static final String greyPortalH5Url = "https://grey-h5.portal.example/";
    private static final String devPortalH5Url = "https://dev-h5.portal.example/";


}
