/*
 * Typed reads of the server's app properties (the key/value config cached by Cache): each value
 * is a JSON text parsed into its config class, a number or a switch. Missing or unreadable
 * values give the defaults, so callers always get an object.
 */
package com.welnotix.android.sdk.lib.util;

import com.google.gson.reflect.TypeToken;
import com.welnotix.android.cloudapi.data.ChannelPayConfig;
import com.welnotix.android.cloudapi.data.FestivalTimeStampFlint;
import com.welnotix.android.cloudapi.data.H5_2339Flint;
import com.welnotix.android.cloudapi.data.HybridActivityConfig;
import com.welnotix.android.cloudapi.data.KibanaConfig;
import com.welnotix.android.cloudapi.data.MeMeZegoAvConfig;
import com.welnotix.android.cloudapi.data.MemoryThresholdData;
import com.welnotix.android.cloudapi.data.NewUserShowTitleInPay;
import com.welnotix.android.cloudapi.data.PPLoginCheckFlint;
import com.welnotix.android.cloudapi.data.PkGameBloodInit;
import com.welnotix.android.cloudapi.data.ShenHaoCongfig;
import com.welnotix.android.cloudapi.data.SocketFlint;
import com.welnotix.android.cloudapi.data.VideoQualityRepBean;
import com.welnotix.android.cloudapi.data.YoungthModeWrap;
import com.welnotix.android.framework.storage.cache.Cache;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every getter reads the current map from Cache on each call, so nothing is kept here and values
 * follow the latest properties.
 */
public final class PropertiesUtils {

    /**
     * Keys into the Cache properties map; each one is read by the getter of the same topic below.
     */
    public static final String KEY_LOGIN_CHECK = "login_check_flint";
    public static final String KEY_ZEGO_AV_CONFIG = "zegoAvConfig";
    public static final String KEY_VIDEO_QUALITY = "video_quality_config";
    public static final String KEY_NEW_USER_PAY_TITLE = "new_user_show_title_in_pay";
    public static final String KEY_MAX_H5_PLAY_COUNT = "h5RecreateTimes";
    public static final String KEY_H5_LINKS = "h5_2339";
    public static final String KEY_CHANNEL_PAY = "channel_pay_config";
    public static final String KEY_THREAD_HOOK = "thread_hook";
    public static final String KEY_SVGA_RECYCLE = "svgaRecycle";
    public static final String KEY_H5_RESOURCE_DISABLED = "h5_resource_disabled";
    public static final String KEY_H5_PREFETCH = "h5_prefetch";
    public static final String KEY_GAME_INVITE_BANNER = "game_invite_banner";
    public static final String KEY_YOUNGTH_MODE = "youngth_mode";
    public static final String KEY_YOUNGTH_TIME_LOCK = "youngth_mode_time_lock";
    public static final String KEY_SOCKET = "socket_flint";
    public static final String KEY_SHENHAO = "shenhao_config";
    public static final String KEY_FIRST_CHARGE_GIFT = "first_charge_gift";
    public static final String KEY_SECOND_CHARGE_GIFT = "second_charge_gift";
    public static final String KEY_PRETTY_PICK_INTERVAL = "pretty_sys_pick_interval";
    public static final String KEY_MEMORY_THRESHOLD = "memory_threshold";
    public static final String KEY_MARQUEE_PRICE = "marquee_price";
    public static final String KEY_LIVE_MESSAGE_CHANNEL = "live_message_channel";
    public static final String KEY_KIBANA = "kibana_config";
    public static final String KEY_HYBRID_ACTIVITY = "hybrid_activity_config";
    public static final String KEY_H265_WHITE_LIST = "h265_white_list";
    public static final String KEY_FESTIVAL_2019 = "festival_time_stamp_2019";
    public static final String KEY_DEBUG_URL = "debug_url";
    public static final String KEY_BEAUTY = "beauty_config";
    public static final String KEY_PK_BLOOD = "pk_game_blood_init";
    public static final String KEY_GIFT_COUNTS = "gift_count_list";

    private PropertiesUtils() {
    }

    /**
     * A missing properties map and a missing key both give null.
     */
    private static String raw(String key) {
        Map<String, String> props = Cache.getProperties();
        return props == null ? null : props.get(key);
    }

    private static <T> T parse(String key, Class<T> cls) {
        // JSONUtils.fromJson gives null for a null, empty or unparsable value.
        T value = JSONUtils.fromJson(raw(key), cls);
        // In those cases a new instance is made through ReflectUtils, so a missing or broken value
        // gives the class's own field defaults instead of a parsed object.
        return value != null ? value : ReflectUtils.newInstance(cls);
    }

    private static long number(String key, long def) {
        String s = raw(key);
        if (s == null) {
            return def;
        }
        try {
            // Surrounding spaces are trimmed, so " 5 " reads as 5; text that is not a whole
            // number, such as "5.0", gives def.
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean flag(String key, boolean def) {
        String s = raw(key);
        // Only a blank or missing value gives the default. Any other text except "1" or "true" (in
        // any case) reads as false, even when the default is true, so "yes" turns svgaRecycle off.
        if (s == null || s.trim().isEmpty()) {
            return def;
        }
        String v = s.trim();
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }

    // ---- config objects ----

    public static PPLoginCheckFlint getLoginCheckFlint() {
        return parse(KEY_LOGIN_CHECK, PPLoginCheckFlint.class);
    }

    public static MeMeZegoAvConfig getZegoAvConfig() {
        return parse(KEY_ZEGO_AV_CONFIG, MeMeZegoAvConfig.class);
    }

    public static VideoQualityRepBean getVideoQualityConfig() {
        return parse(KEY_VIDEO_QUALITY, VideoQualityRepBean.class);
    }

    public static NewUserShowTitleInPay getNewUserShowTitleInPay() {
        return parse(KEY_NEW_USER_PAY_TITLE, NewUserShowTitleInPay.class);
    }

    /** The gift count choices of the room gift count picker. */
    public static com.welnotix.android.cloudapi.data.GiftCountInfo getGiftCountInfo() {
        // This key is written inline and differs from KEY_GIFT_COUNTS, which M reads.
        return parse("gift_count_info", com.welnotix.android.cloudapi.data.GiftCountInfo.class);
    }

    /** The H5 links of the app (agreements, shop, good numbers...). */
    public static H5_2339Flint getConfig() {
        return parse(KEY_H5_LINKS, H5_2339Flint.class);
    }

    public static H5_2339Flint getProperties() {
        return getConfig();
    }

    /** The pay options of this build's channel; the first listed when none matches; null when none is configured (callers then use their defaults). */
    public static ChannelPayConfig.PayDetail getChannelPayDetail() {
        ChannelPayConfig config = parse(KEY_CHANNEL_PAY, ChannelPayConfig.class);
        List<ChannelPayConfig.PayDetail> list = config.getPayDetailList();
        String channel = EnvironmentUtils.Config.getChannel();
        // The channel match is exact and case-sensitive, and a null channel matches nothing, so
        // the first entry is used then.
        for (ChannelPayConfig.PayDetail detail : list) {
            if (channel != null && channel.equals(detail.getChannel())) {
                return detail;
            }
        }
        // With entries for channels "a" and "b", channel "b" gives the second entry and channel
        // "c" gives the first.
        return list.isEmpty() ? null : list.get(0);
    }

    public static SocketFlint getSocketFlint() {
        return parse(KEY_SOCKET, SocketFlint.class);
    }

    public static ShenHaoCongfig getShenHaoConfig() {
        return parse(KEY_SHENHAO, ShenHaoCongfig.class);
    }

    public static ShenHaoCongfig getShenhaoConfig() {
        return getShenHaoConfig();
    }

    public static MemoryThresholdData getMemoryThresholdData() {
        return parse(KEY_MEMORY_THRESHOLD, MemoryThresholdData.class);
    }

    public static KibanaConfig getKibanaConfig() {
        return parse(KEY_KIBANA, KibanaConfig.class);
    }

    /** The H5 activity layer of the live room; null when not configured. */
    public static HybridActivityConfig getHybridActivityConfig() {
        // This calls fromJson directly without the parse fallback, so a missing or broken value
        // gives null instead of a default object.
        return JSONUtils.fromJson(raw(KEY_HYBRID_ACTIVITY), HybridActivityConfig.class);
    }

    public static FestivalTimeStampFlint getFestivalTimeStamp_2019() {
        return parse(KEY_FESTIVAL_2019, FestivalTimeStampFlint.class);
    }

    /** Blood settings of the PK game (short name). */
    public static PkGameBloodInit t() {
        return parse(KEY_PK_BLOOD, PkGameBloodInit.class);
    }

    /** Names, videos and pictures of youth mode; null when not configured. */
    public static YoungthModeWrap getYoungthModeWrap() {
        return JSONUtils.fromJson(raw(KEY_YOUNGTH_MODE), YoungthModeWrap.class);
    }

    // ---- texts ----

    public static String getFirstChargeGiftConfig() {
        // The text is returned unparsed, or null when the key is missing.
        return raw(KEY_FIRST_CHARGE_GIFT);
    }

    public static String getSecondChargeGiftConfig() {
        return raw(KEY_SECOND_CHARGE_GIFT);
    }

    public static String getLiveMessageChannel() {
        return raw(KEY_LIVE_MESSAGE_CHANNEL);
    }

    public static String getDebugUrl() {
        return raw(KEY_DEBUG_URL);
    }

    /** JSON list of beauty presets; null when not configured. */
    public static String getBeautyConfig() {
        return raw(KEY_BEAUTY);
    }

    public static JSONArray getH265WhiteList() {
        String s = raw(KEY_H265_WHITE_LIST);
        if (s == null) {
            return null;
        }
        try {
            return new JSONArray(s);
        } catch (JSONException e) {
            // Text that is not a JSON array, such as a JSON object, gives null, the same as a
            // missing key.
            return null;
        }
    }

    /** Gift counts offered in the count picker, largest first (short name). */
    public static List<String> M() {
        // The anonymous TypeToken subclass keeps the List<String> element type, which a plain
        // class literal cannot carry.
        List<String> counts = JSONUtils.fromJson(raw(KEY_GIFT_COUNTS), new TypeToken<List<String>>() {
        }.getType());
        // The built-in list is used only when the value is missing or does not parse; a valid "[]"
        // comes back as an empty list.
        if (counts == null) {
            counts = new ArrayList<>();
            counts.add("1314");
            counts.add("520");
            counts.add("188");
            counts.add("66");
            counts.add("10");
            counts.add("1");
        }
        return counts;
    }

    // ---- numbers ----

    public static int getMaxH5PlayCount() {
        // Defaults to 3. The long is cast to int, so a value outside the int range wraps around.
        return (int) number(KEY_MAX_H5_PLAY_COUNT, 3);
    }

    /** Minutes of use a day before youth mode locks. */
    public static long getYoungthModeTimeLock() {
        return number(KEY_YOUNGTH_TIME_LOCK, 40);
    }

    public static long getPrettySysPickInterval() {
        // Defaults to 0 when the value is missing or is not a whole number.
        return number(KEY_PRETTY_PICK_INTERVAL, 0);
    }

    /** Gift price from which a gift shows in the marquee. */
    public static long getMarqueePrice() {
        return number(KEY_MARQUEE_PRICE, 10000);
    }

    public static long getMarqueuePrice() {
        return getMarqueePrice();
    }

    // ---- switches ----

    public static boolean isThreadHookEnabled() {
        return flag(KEY_THREAD_HOOK, false);
    }

    public static boolean isSvgaRecycleEnabled() {
        // Defaults to true, so recycling stays on unless the value is set to text other than "1"
        // or "true".
        return flag(KEY_SVGA_RECYCLE, true);
    }

    public static boolean isH5ResourceDisabled() {
        return flag(KEY_H5_RESOURCE_DISABLED, false);
    }

    public static boolean isH5PrefetchEnabled() {
        // Defaults to true, in the same way as isSvgaRecycleEnabled.
        return flag(KEY_H5_PREFETCH, true);
    }

    public static boolean isGameInviteBannerEnabled() {
        return flag(KEY_GAME_INVITE_BANNER, false);
    }
}
