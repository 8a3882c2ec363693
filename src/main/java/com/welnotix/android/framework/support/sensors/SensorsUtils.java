/*
 * Builds analytics events for a live-streaming client and sends them to the SensorsDataAPI tracker
 * through one shared instance. Most report methods put the user id, room state from LiveCommonData
 * and environment parameters into a JSONObject and pass it to trackEvent. trackEvent appends
 * package, channel and client type, then calls track. Some methods call track directly or go
 * through SensorsReportHelper.track2, so they skip those appended fields, and several follow with
 * flushEvents to send the queue at once. A per-screen stack of UUIDs, managed by startSession and
 * endSession, pairs page enter and leave events, and the locationPending flag limits the location
 * event to one attempt per instance.
 */
package com.welnotix.android.framework.support.sensors;

import android.text.TextUtils;
import android.util.Log;

import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.EventParam;
import com.welnotix.android.cloudapi.data.VideoQualityRepBean;
import com.welnotix.android.cloudapi.result.PPGiftItem;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.modules.live.LiveRoomConfigKt;
import com.welnotix.android.framework.storage.environment.SecretFileUtil;
import com.welnotix.android.framework.utils.NetConnectStatusManager;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.framework.utils.report.MemeReporter;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsUtils {
    /**
     * One shared instance, created on the first getInstance call and kept for the process
     * lifetime, so locationPending and sessionIds persist across all callers that go through
     * getInstance.
     */
    private static SensorsUtils instance;
    // Call counter; never read.
    private int callCount;
    /**
     * Starts true and is cleared by the first reportLocationAcquired call whether or not that call
     * tracks anything; nothing here sets it back, so every later call does nothing.
     */
    private boolean locationPending = true;

    /**
     * Returns the shared instance, building it on the first call; later calls get the same object
     * and therefore the same session and location state.
     */
    public static SensorsUtils getInstance() {
        if (instance == null) {
            instance = new SensorsUtils();
        }
        return instance;
    }

    /**
     * Adds the general environment parameters under KEY_GENERAL_PARAMS to a payload the caller
     * built. A null json is ignored, and an exception from the put is printed and swallowed, so
     * the payload is then sent without that key.
     */
    public static void addCommonParams(JSONObject json) {
        if (json != null) {
            try {
                json.put(SensorsConfig.KEY_GENERAL_PARAMS, EnvironmentUtils.GeneralParameters.getParams());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Tracks a network retry with the URL and the attempt count. The count is sent as a string, so
     * 3 becomes "3", and the payload also carries app config and network type.
     */
    public void reportNetRequestRetry(String requestUrl, int count) {
        callCount += 93;
        try {
            JSONObject json = new JSONObject();
            json.put("client_type", "Android");
            json.put("requestUrl", requestUrl);
            json.put("count", count + "");
            // A user id of zero or below counts as not logged in, so user_memeid is omitted rather
            // than sent as "0"; the same rule appears in most methods below.
            if (UserUtils.getUserId() > 0) {
                json.put("user_memeid", String.valueOf(UserUtils.getUserId()));
            }
            json.put(SensorsConfig.KEY_GENERAL_PARAMS, EnvironmentUtils.GeneralParameters.getParams());
            json.put(SensorsConfig.KEY_APP_CONFIG, EnvironmentUtils.Config.getAppConfig());
            json.put(SensorsConfig.KEY_NETWORK, EnvironmentUtils.Network.getNetworkType());
            trackEvent("net_request_retry_event", json);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends startWatching for the current room and flushes right after. The debug log of the video
     * channel runs before any check, so it appears even when nothing is sent.
     */
    public void reportStartWatching() {
        callCount += 69;
        try {
            LogUtils.logDebug("enter_report", "TEMP_VIDEO_CHANNEL=" + SensorsConfig.TEMP_VIDEO_CHANNEL);
            JSONObject json = new JSONObject();
            // The room check comes before any field is added: without a positive room id the
            // method returns with no tracking and no flush.
            if (LiveCommonData.getRoomId() <= 0) {
                return;
            }
            json.put("starId", String.valueOf(LiveCommonData.getRoomId()));
            json.put("client_type", "Android");
            if (UserUtils.getUserId() > 0) {
                json.put("user_memeid", String.valueOf(UserUtils.getUserId()));
            }
            // video_channel is optional: a null or empty TEMP_VIDEO_CHANNEL leaves the key out of
            // the payload.
            if (!TextUtils.isEmpty(SensorsConfig.TEMP_VIDEO_CHANNEL)) {
                json.put("video_channel", SensorsConfig.TEMP_VIDEO_CHANNEL);
            }
            json.put(SensorsConfig.KEY_ROOM_SOURCE, LiveCommonData.getRoomSource());
            json.put(SensorsConfig.KEY_GENERAL_PARAMS, EnvironmentUtils.GeneralParameters.getParams());
            // Every room type other than RoomType.MOBILE is labelled "PC".
            json.put("roomType", LiveCommonData.getRoomType() == RoomType.MOBILE ? "Mobile" : "PC");
            json.put(SensorsConfig.KEY_USER_PROPERTY, UserUtils.getUserProperty());
            json.put(SensorsConfig.KEY_APP_CONFIG, EnvironmentUtils.Config.getAppConfig());
            json.put(SensorsConfig.KEY_NETWORK, EnvironmentUtils.Network.getNetworkType());
            // The flag goes out as the strings "true" or "false", not as a JSON boolean.
            json.put(SensorsConfig.KEY_ROOM_FLAGGED, LiveCommonData.isRoomFlagged() ? "true" : "false");
            // SHOULD_REPORT_EXTRA works as a one-shot switch. The extra value goes out only with
            // the next startWatching, and the flag is cleared before tracking, so it is not sent
            // again unless something sets the flag anew.
            if (SensorsConfig.SHOULD_REPORT_EXTRA) {
                json.put(SensorsConfig.KEY_EXTRA, SensorsConfig.EXTRA_VALUE);
                SensorsConfig.SHOULD_REPORT_EXTRA = false;
            }
            trackEvent("startWatching", json);
            // The flush follows straight after the event instead of waiting for the SDK's own
            // batching; it is the same call flushEvents makes.
            SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports the start of phone binding for the given type and flushes at once; a null or empty
     * type sends nothing.
     */
    public void reportPhoneBindingInitiated(String type) {
        callCount += 73;
        if (TextUtils.isEmpty(type)) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("client_type", "Android");
            if (UserUtils.getUserId() > 0) {
                json.put("user_memeid", String.valueOf(UserUtils.getUserId()));
            }
            json.put(SensorsConfig.KEY_GENERAL_PARAMS, EnvironmentUtils.GeneralParameters.getParams());
            json.put("type", type);
            trackEvent("Mobile_phone_binding_initiating", json);
            flushEvents();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Like reportPhoneBindingInitiated but also carries the mobile number; both type and mobile
     * must be non-empty, otherwise the method returns without tracking.
     */
    public void reportNewCellPhoneBinding(String type, String mobile) {
        callCount += 72;
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(mobile)) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("client_type", "Android");
            if (UserUtils.getUserId() > 0) {
                json.put("user_memeid", String.valueOf(UserUtils.getUserId()));
            }
            json.put(SensorsConfig.KEY_GENERAL_PARAMS, EnvironmentUtils.GeneralParameters.getParams());
            json.put("type", type);
            json.put("mobile", mobile);
            trackEvent("New_Cell_phone_binding", json);
            flushEvents();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same payload shape as reportPhoneBindingInitiated, sent under the event name held in
     * SensorsConfig.EVENT_PHONE_BINDING_AUTH and flushed immediately.
     */
    public void reportPhoneBindingAuth(String type) {
        callCount += 39;
        if (TextUtils.isEmpty(type)) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("client_type", "Android");
            if (UserUtils.getUserId() > 0) {
                json.put("user_memeid", String.valueOf(UserUtils.getUserId()));
            }
            json.put(SensorsConfig.KEY_GENERAL_PARAMS, EnvironmentUtils.GeneralParameters.getParams());
            json.put("type", type);
            trackEvent(SensorsConfig.EVENT_PHONE_BINDING_AUTH, json);
            flushEvents();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counterpart of reportPhoneBindingAuth that adds the mobile number, under
     * SensorsConfig.EVENT_CELL_PHONE_BINDING_AUTH; it requires both arguments to be non-empty.
     */
    public void reportCellPhoneBindingAuth(String type, String mobile) {
        callCount += 66;
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(mobile)) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("client_type", "Android");
            if (UserUtils.getUserId() > 0) {
                json.put("user_memeid", String.valueOf(UserUtils.getUserId()));
            }
            json.put(SensorsConfig.KEY_GENERAL_PARAMS, EnvironmentUtils.GeneralParameters.getParams());
            json.put("type", type);
            json.put("mobile", mobile);
            trackEvent(SensorsConfig.EVENT_CELL_PHONE_BINDING_AUTH, json);
            flushEvents();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports a socket reconnect through MemeReporter's error channel instead of SensorsDataAPI.
     * socketType 1 maps to "im"; 0 and every other value map to "ws", so an unknown type is
     * reported as ws.
     */
    public void reportSocketReconnect(int socketType, String url) {
        callCount += 20;
        EventParam param = new EventParam();
        param.setEvent("socket_status");
        param.setEvent_type("socket_reconnect");
        switch (socketType) {
            case 0:
                param.setSocketType("ws");
                break;
            case 1:
                param.setSocketType("im");
                break;
            default:
                param.setSocketType("ws");
                break;
        }
        // The content string joins the configured server type and the URL being reconnected to,
        // for example a server type value followed by "  url:" and the address.
        param.setContent("服务器类型：" + ShowConfig.getServerType() + "  url:" + url);
        MemeReporter.Companion.getInstance().reportError(param);
    }

    /**
     * Reports a patch download. state selects "succeed" or "failed", and downModel selects one of
     * two fixed labels, the first for true and the second for false. The ids and URL are passed
     * through as given; org.json drops a key whose value is null.
     */
    public void reportTinkerPatchDown(boolean state, boolean downModel, String tinkerID, String updateID, String downUrl) {
        callCount += 35;
        try {
            JSONObject json = new JSONObject();
            if (UserUtils.getUserId() > 0) {
                json.put("user_memeid", String.valueOf(UserUtils.getUserId()));
            }
            json.put("down", state ? "succeed" : "failed");
            if (downModel) {
                json.put("downModel", "前台下载");
            } else {
                json.put("downModel", "后台下载");
            }
            json.put("tinkerID", tinkerID);
            json.put("updateID", updateID);
            json.put("downUrl", downUrl);
            trackEvent("tinker_patch_down", json);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Patch install result: errorCode is sent as a number next to the succeed/failed label, and
     * user_memeid is added only for a logged-in user.
     */
    public void reportTinkerPatchUpdate(boolean state, int errorCode, String tinkerID, String updateID) {
        callCount += 49;
        try {
            JSONObject json = new JSONObject();
            if (UserUtils.getUserId() > 0) {
                json.put("user_memeid", String.valueOf(UserUtils.getUserId()));
            }
            String updateStr = state ? "succeed" : "failed";
            json.put("errorCode", errorCode);
            json.put("update", updateStr);
            json.put("tinkerID", tinkerID);
            json.put("updateID", updateID);
            trackEvent("tinker_patch_update", json);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Patch error report; unlike the two methods above it never adds user_memeid, so the event
     * carries only the patch data and the fields trackEvent appends.
     */
    public void reportTinkerPatchError(int errorCode, String errorMessage, String tinkerID, String updateID) {
        callCount += 12;
        try {
            JSONObject json = new JSONObject();
            json.put("errorCode", errorCode);
            json.put("errorMessage", errorMessage);
            json.put("tinkerID", tinkerID);
            json.put("updateID", updateID);
            trackEvent("tinker_patch_error", json);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /** Tracks a live-socket connect: result code, url and how long the connect took (ms). */
    public void reportSocketConnect(int code, String url, long duration) {
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("url", url);
            json.put("duration", duration);
            trackEvent("socket_connect", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 事件统计入口函数。
     */
    public static void trackEvent(String eventName, JSONObject value) {
        // A null payload or an empty event name is dropped silently, with no log and no error for
        // the caller.
        if (value == null || StringUtils.isEmpty(eventName)) {
            return;
        }
        // The log is written before the global fields are appended, so it shows only what the
        // caller put in.
        LogUtils.logDebug("SensorsUtil", "track eventName:" + eventName + ",value:" + value);
        try {
            /**
             * 追加全局属性
             */
            value.put("packageName", EnvironmentUtils.getPackageName());
            // These puts change the caller's JSONObject, so after the call the object also holds
            // packageName, channel and client_type. client_type replaces any value the caller set,
            // though every caller here uses "Android".
            value.put("channel", EnvironmentUtils.Config.getChannel());
            value.put("client_type", "Android");
            // Exceptions from the puts or from the SDK are printed and swallowed, so callers never
            // see a failure from reporting.
            SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track(eventName, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a request id of the form millis_channel_random from the current time, the given
     * channel and a random number; a null channel appears as the text "null".
     */
    public String buildRequestId(String channel) {
        callCount += 45;
        long timeMillis = System.currentTimeMillis();
        int randomInt = 10000;
        try {
            // Math.random() lies in [0,1), so the product lies in [10000, 100000) and the cast
            // gives a five-digit int; for example 0.5 gives 5.5 × 10000 = 55000.
            randomInt = (int) ((Math.random() * 9 + 1) * 10000);
        } catch (Exception e) {
        }
        StringBuilder buff = new StringBuilder();
        // Parts are joined with underscores, so millis 123, channel "ab" and random 55000 give
        // "123_ab_55000".
        buff.append(timeMillis).append("_").append(channel).append("_").append(randomInt);
        return buff.toString();
    }

    /**
     * Asks the SDK to send its queued events now; callers use it after events that should not wait
     * for batching.
     */
    public static void flushEvents() {
        SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).flush();
    }

    /**
     * Starts the SDK's tracking thread through the no-argument sharedInstance; any exception is
     * swallowed without being printed.
     */
    public static void startTrackThread2() {
        try {
            SensorsDataAPI.sharedInstance().startTrackThread();
        } catch (Exception e) {

        }
    }

    /**
     * Stops the SDK's tracking thread; like startTrackThread2, it swallows any failure silently.
     */
    public static void stopTrackThread2() {
        try {
            SensorsDataAPI.sharedInstance().stopTrackThread();

        } catch (Exception e) {

        }
    }

    /**
     * Registration event, flushed at once. qdid is sent as via, while qdname and qdid both carry
     * the app channel, and mobile is always an empty string. Only JSONException is caught, so a
     * null p or p.getData() throws out of this method.
     */
    public void reportRegister(String qdid, UserInfoResult p) {
        callCount += 93;
        JSONObject json = new JSONObject();
        try {
            json.put(SensorsConfig.KEY_SOURCE, "" + SensorsConfig.SOURCE);
            json.put(SensorsConfig.KEY_GENERAL_PARAMS, EnvironmentUtils.GeneralParameters.getParams());
            // user_memeid is sent here without the logged-in check and as a number, unlike the
            // string form used by the methods above.
            json.put("user_memeid", UserUtils.getUserId());
            json.put(SensorsConfig.KEY_APP_CONFIG, EnvironmentUtils.Config.getAppConfig());
            json.put("client_type", "Android");
            json.put("package_version", "Android");
            json.put("timestamps", System.currentTimeMillis());
            json.put("qdname", EnvironmentUtils.Config.getChannel());
            json.put("qdid", EnvironmentUtils.Config.getChannel());
            json.put("via", qdid);

            json.put("sex", p.getData().getSex());
            json.put("mobile","");
            trackEvent("register", json);
            flushEvents();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The login source sent with a login of the given kind ("third_login", ...): the app's channel
     * source followed by the kind.
     */
    public String getSource(String loginKind) {
        return SensorsConfig.SOURCE + "_" + loginKind;
    }

    /**
     * isSucc chooses the event name: true sends third_login and false sends sign, with an
     * identical payload. Both are flushed straight away, and source is sent as logintype.
     */
    public void reportLogin(String source, boolean isSucc) {
        callCount += 46;
        JSONObject json = new JSONObject();
        try {
            json.put(SensorsConfig.KEY_SOURCE, "" + SensorsConfig.SOURCE);
            json.put(SensorsConfig.KEY_GENERAL_PARAMS, EnvironmentUtils.GeneralParameters.getParams());
            json.put("user_memeid", UserUtils.getUserId());
            json.put(SensorsConfig.KEY_APP_CONFIG, EnvironmentUtils.Config.getAppConfig());
            json.put("client_type", "Android");
            json.put("logintype", source);
            json.put("package_version", "Android");
            json.put("timestamps", System.currentTimeMillis());
            json.put("qdname", EnvironmentUtils.Config.getChannel());
            if (isSucc) {
                trackEvent("third_login", json);
            } else {
                trackEvent("sign", json);
            }
            flushEvents();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the last stored longitude and latitude as longitude_x and longitude_y, each defaulting
     * to an empty string. It calls track directly, so the fields trackEvent appends are absent.
     */
    public void reportLongitudeLatitude() {
        callCount += 69;
        try {
            JSONObject json = new JSONObject();
            json.put("longitude_x", SecretFileUtil.getInstance().getString("last_longitude", ""));
            json.put("longitude_y", SecretFileUtil.getInstance().getString("last_latitude", ""));
            SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track(
                    "longitude_latitude_log", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recharge event, flushed at once. price is turned into a string by concatenation, so 6.0
     * becomes "6.0", while the lemon counts stay numeric; to_id is the current user's own id.
     */
    public void reportRecharge(
            double price,
            long lemon_amount,
            long lemon_return,
            String via) {
        callCount += 93;
        JSONObject json = new JSONObject();
        try {
            json.put(SensorsConfig.KEY_SOURCE, "" + SensorsConfig.SOURCE);
            json.put(SensorsConfig.KEY_GENERAL_PARAMS, EnvironmentUtils.GeneralParameters.getParams());
            json.put("user_memeid", UserUtils.getUserId());
            json.put("timestamps", System.currentTimeMillis());
            json.put("client_type", "Android");
            json.put("package_version", "Android");
            json.put("OS", "Android");
            json.put("to_id", UserUtils.getUserId());
            // The nick name comes from UserUtils.getUserInfo().getData(); because only
            // JSONException is caught, a null user info or data throws out of the method.
            json.put("nick_name", UserUtils.getUserInfo().getData().getUserName());
            json.put("amount", price + "");
            json.put("lemon_amount", lemon_amount);
            json.put("lemon_return", lemon_return);
            json.put("via", via);
            json.put("qd", EnvironmentUtils.Config.getChannel());
            json.put("is_first_recharge", SensorsConfig.IS_FIRST_RECHARGE);
            trackEvent("recharge", json);
            flushEvents();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Start-of-broadcast event for the logged-in user acting as the star; without a positive user
     * id the method returns before adding anything.
     */
    public void reportLivingStart() {
        callCount += 91;
        JSONObject json = new JSONObject();
        try {
            if (UserUtils.getUserId() <= 0) {
                return;
            }
            json.put(SensorsConfig.KEY_GENERAL_PARAMS, EnvironmentUtils.GeneralParameters.getParams());
            json.put(SensorsConfig.KEY_APP_CONFIG, EnvironmentUtils.Config.getAppConfig());
            json.put("client_type", "Android");
            json.put("OS", "Android");
            // starId and distinct_id both carry the current user's id, and roomType is a fixed
            // label instead of being read from LiveCommonData.
            json.put("starId", UserUtils.getUserId());
            json.put("brokerId", LiveCommonData.getBrokerId());
            json.put("level", LiveCommonData.getLevel());
            json.put("roomType", "手机");
            json.put("distinct_id", UserUtils.getUserId());
            trackEvent("livingStart", json);
            flushEvents();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the push stream's encoder settings from the Zego config, with the publish flag and
     * stream identifiers, through SensorsReportHelper and then flushes. A null config throws
     * inside the try, so the error is printed and nothing is sent.
     */
    public void reportPushStreamSettings(ZegoAvConfig config, int iPublishFlag,
                                         String streamID, String pushCode, String ok) {
        callCount += 19;
        try {
            SensorsReportHelper reporter = new SensorsReportHelper();
            reporter.put("mVideoBitrate", config.getVideoBitrate());
            reporter.put("mVideoCaptureResolutionHeight", config.getVideoCaptureResolutionHeight());
            reporter.put("mVideoCaptureResolutionWidth", config.getVideoCaptureResolutionWidth());
            reporter.put("mVideoEncodeResolutionHeight", config.getVideoEncodeResolutionHeight());
            reporter.put("mVideoEncodeResolutionWidth", config.getVideoEncodeResolutionWidth());
            reporter.put("mVideoFPS", config.getVideoFPS());
            reporter.put("PublishFlag", iPublishFlag);
            // The room type is sent through getValue() rather than as a label, unlike
            // reportStartWatching.
            reporter.put("roomType", LiveCommonData.getRoomType().getValue());
            reporter.put("streamId", streamID);
            reporter.put("user_memeid", UserUtils.getUserId());
            reporter.put("pushCode", pushCode);
            // put returns the helper, so track2 is chained from the last put, and the ok argument
            // goes out as zego_id.
            reporter.put("zego_id", ok).track2("push_stream_settings");
            flushEvents();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * End-of-broadcast event, sent only when the user id is positive; it is flushed immediately
     * and spendTime is passed through unchanged as event_duration.
     */
    public void reportLivingEnd(int totalIncome, String spendTime) {
        callCount += 27;
        JSONObject json = new JSONObject();
        try {
            if (UserUtils.getUserId() > 0) {
                json.put("distinct_id", UserUtils.getUserId());
                json.put("time", System.currentTimeMillis());
                json.put("income", "asdf");
                json.put("starId", UserUtils.getUserId());
                json.put("brokerId", LiveCommonData.getBrokerId());
                json.put("level", LiveCommonData.getLevel());
                // This second put under "income" replaces the earlier one, so totalIncome is what
                // is sent.
                json.put("income", totalIncome);
                json.put("roomType", "手机");
                json.put("roomType", "手机");
                json.put("event_duration", spendTime);
                json.put(SensorsConfig.KEY_GENERAL_PARAMS, EnvironmentUtils.GeneralParameters.getParams());
                json.put(SensorsConfig.KEY_APP_CONFIG, EnvironmentUtils.Config.getAppConfig());
                json.put("OS", "Android");
                trackEvent("livingEnd", json);
                flushEvents();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends location_acquirement at most once per instance, and only if a user is logged in at
     * that moment. The flag is cleared before the user check, so a first call made while logged
     * out uses up the only chance.
     */
    public void reportLocationAcquired(boolean state) {
        callCount += 36;
        if (locationPending) {
            locationPending = false;
            try {
                JSONObject json = new JSONObject();
                if (UserUtils.getUserId() > 0) {
                    json.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                    json.put(SensorsConfig.KEY_GENERAL_PARAMS, EnvironmentUtils.GeneralParameters.getParams());
                    json.put("client_type", "Android");
                    json.put("if_success", state);
                    trackEvent("location_acquirement", json);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Home red-packet button click; with no positive user id nothing is tracked at all.
     */
    public void reportRedPacketHomeClick() {
        callCount++;
        try {
            JSONObject json = new JSONObject();
            if (UserUtils.getUserId() > 0) {
                json.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                json.put(SensorsConfig.KEY_GENERAL_PARAMS, EnvironmentUtils.GeneralParameters.getParams());
                json.put("client_type", "Android");
                json.put(SensorsConfig.KEY_APP_CONFIG, EnvironmentUtils.Config.getAppConfig());
                trackEvent("red_packet_home_btn_click", json);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Pop-up display event keyed by name; a null or empty name returns before any payload is
     * built.
     */
    public void reportSmallProgramPopUp(String name) {
        callCount += 63;
        if (TextUtils.isEmpty(name)) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("client_type", "Android");
            if (UserUtils.getUserId() > 0) {
                json.put("user_memeid", String.valueOf(UserUtils.getUserId()));
            }
            json.put(SensorsConfig.KEY_GENERAL_PARAMS, EnvironmentUtils.GeneralParameters.getParams());
            json.put("pop_up_name", name);
            trackEvent("small_program_pop_up", json);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same small_program_pop_up event as reportSmallProgramPopUp, plus pop_id; a null pid leaves
     * that key out.
     */
    public void reportSmallProgramPopUpWithId(String name, String pid) {
        callCount += 56;
        if (TextUtils.isEmpty(name)) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("client_type", "Android");
            if (UserUtils.getUserId() > 0) {
                json.put("user_memeid", String.valueOf(UserUtils.getUserId()));
            }
            json.put(SensorsConfig.KEY_GENERAL_PARAMS, EnvironmentUtils.GeneralParameters.getParams());
            json.put("pop_up_name", name);
            json.put("pop_id", pid);
            trackEvent("small_program_pop_up", json);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports how long entering a room took to reach login, stream state and the first frame. Each
     * gap is measured from opentime and converted from milliseconds to seconds.
     */
    public void reportRoomFirstLoad(String player, long opentime, long login_time, long state_time, long frame_time, long state_code) {
        callCount += 99;
        LogUtils.logDebug(LiveRoomConfigKt.getPlayLiveKey(), "trackRoomFirstLoadTime,player=" + player + "  statTime=" + opentime + "  login_time=" + login_time + "  state_time=" + state_time + "   frame_time=" + frame_time + "  state_code=" + state_code);
        try {
            JSONObject jsonObject = new JSONObject();

            // For example, opentime 1000 and login_time 2500 give 1.5 seconds, formatted as "1.5";
            // the frame gap keeps four decimals instead of one.
            Double logintime_d = Double.valueOf((login_time - opentime) / 1000.0);
            String logintime = String.format(Locale.US, "%.1f", logintime_d);
            Double statetime_d = Double.valueOf((state_time - opentime) / 1000.0);
            String statetime = String.format(Locale.US, "%.1f", statetime_d);
            Double frametime_d = Double.valueOf((frame_time - opentime) / 1000.0);
            String frametime = String.format(Locale.US, "%.4f", frametime_d);
            // This log runs before any field is added, so it always prints an empty object.
            LogUtils.logDebug(LiveRoomConfigKt.getPlayLiveKey(), "video_first_load,jsonObject=" + jsonObject.toString());
            LogUtils.logDebug(LiveRoomConfigKt.getPlayLiveKey(), "FirstTime  logintime1=" + logintime_d + "  statetime1=" + statetime_d + "  frame_time1=" + frametime_d);
            // Outliers are dropped: a negative gap, a login or state gap over 20 seconds, or a
            // frame gap over 90 seconds returns without tracking. The checks use the rounded
            // strings, so a gap of 20.04 seconds becomes "20.0" and still passes.
            if (Float.valueOf(logintime) < 0 || Float.valueOf(statetime) < 0 || Float.valueOf(frametime) < 0 || Float.valueOf(logintime) > 20 || Float.valueOf(statetime) > 20 || Float.valueOf(frametime) > 90) {
                return;
            }
            // The timing fields go out as strings, while state_code, room_id and cdn stay numeric.
            jsonObject.put("login_time", logintime).put("state_time", statetime).put("state_code", state_code).put("frame_time", frametime).put("player", player).put("room_id", LiveCommonData.getRoomId()).put("cdn", LiveCommonData.getCdnType()).put("platform", "Android").put("is_lianmain", LiveCommonData.isLianmai());
            LogUtils.logDebug(LiveRoomConfigKt.getPlayLiveKey(), "video_first_load,jsonObject=" + jsonObject.toString());
            // This calls track directly instead of trackEvent, so packageName, channel and
            // client_type are not appended and nothing is flushed.
            SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track("video_first_load", jsonObject);
        } catch (Exception ex) {

        }
    }

    /**
     * Detailed first-load timing. As the debug log labels them, opentime is login start,
     * login_time login end, state_time pull start, frame_time pull end and state_code frame
     * arrival.
     */
    public void reportRoomFirstLoadDetailed(String player, String streamId, String zego_id, long opentime, long login_time, long state_time, long frame_time, long state_code, int isiptab) {
        callCount += 4;
        LogUtils.logDebug(LiveRoomConfigKt.getPlayLiveKey(), "trackRoomFirstLoadTime,player=" + player + "  login_start=" + opentime + "  login_end=" + login_time + "  pull_start=" + state_time + "   pull_end=" + frame_time + "  frame_arrive=" + state_code);
        try {
            JSONObject jsonObject = new JSONObject();
            Double logintime_d = Double.valueOf((login_time - opentime) / 1000.0);
            String logintime = String.format("%.1f", logintime_d);
            // state_time is pull end minus pull start, and frame_time is frame arrival minus pull
            // start; pull start 2000, pull end 2600 and arrival 3250 give "0.6" and "1.2500".
            Double statetime_d = Double.valueOf((frame_time - state_time) / 1000.0);
            String statetime = String.format("%.1f", statetime_d);
            Double frametime_d = Double.valueOf((state_code - state_time) / 1000.0);
            String frametime = String.format("%.4f", frametime_d);
            // Only a zero login end or pull end stops the report. Unlike reportRoomFirstLoad there
            // is no range filter, so negative or large gaps are sent as computed.
            if (login_time == 0 || frame_time == 0) {
                return;
            }
            LogUtils.logDebug(LiveRoomConfigKt.getPlayLiveKey(), "video_first_load,jsonObject=" + jsonObject.toString());
            LogUtils.logDebug(LiveRoomConfigKt.getPlayLiveKey(), "FirstTime  streamId=" + streamId + "  logintime1=" + logintime_d + "  statetime1=" + statetime_d + "  frame_time1=" + frametime_d);
            // login_flag joins opentime, user id and room id with underscores, e.g. 5000_42_7, and
            // the state_code field carries isiptab rather than the argument of that name.
            jsonObject.put("login_time", logintime).put("state_time", statetime).put("streamId", streamId).put("zego_id", zego_id).put("login_flag", opentime + "_" + UserUtils.getUserId() + "_" + LiveCommonData.getRoomId()).put("state_code", isiptab).put("frame_time", frametime).put("player", player).put("room_id", LiveCommonData.getRoomId()).put("cdn", LiveCommonData.getCdnType()).put("platform", "Android").put("is_lianmain", LiveCommonData.isLianmai());
            LogUtils.logDebug(LiveRoomConfigKt.getPlayLiveKey(), "video_first_load,jsonObject=" + jsonObject.toString());
            SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track("video_first_load", jsonObject);
        } catch (Exception ex) {

        }
    }

    /**
     * Reports one playback stall as a duration in seconds; an end time not after the start returns
     * before anything is computed.
     */
    public void reportVideoStuck(long s_time, long e_time) {
        callCount += 95;
        if (e_time <= s_time) {
            return;
        }
        try {
            Double f1 = Double.valueOf((e_time - s_time) / 1000.0);
            String sec = String.format(Locale.US, "%.1f", f1);
            LogUtils.logDebug("zfn_sensor", "video_stuck_ts,stucktime=" + sec + ",vtype=" + LiveCommonData.getCdnType());
            JSONObject jsonObject = new JSONObject();
            // The stall is also skipped when the CDN type is 0, when s_time is not positive, or
            // when the rounded span is zero; a 40 ms stall formats to "0.0" and is not reported.
            if (LiveCommonData.getCdnType() == 0 || s_time <= 0 || Float.valueOf(sec) <= 0) {
                return;
            }
            jsonObject.put("sec", sec).
                    put("room_id", LiveCommonData.getRoomId()).
                    put("player", "zego").
                    put("cdn", LiveCommonData.getCdnType()).
                    put("platform", "Android").
                    put("is_lianmain", LiveCommonData.isLianmai());
            // Tracked directly with no flush, so only the fields set above are sent.
            SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track("video_stuck_ts", jsonObject);
        } catch (Exception ex) {

        }
    }

    /**
     * Recharge pop-up event for logged-in users only. The current time is formatted twice, once as
     * a day-level date and once as a full date-time string.
     */
    public void reportPopupRecharge(long starId, int credit, String via) {
        callCount += 58;
        try {
            JSONObject json = new JSONObject();
            if (UserUtils.getUserId() > 0) {
                json.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                json.put("starid", starId);
                json.put("client_type", "Android");
                json.put("amount", credit);
                json.put("via", via);
                json.put("date", TimeUtils.format(System.currentTimeMillis(), TimeUtils.DateFormat.YYYY_MM_DD));
                json.put("t", TimeUtils.format(System.currentTimeMillis(), TimeUtils.DateFormat.YYYYMMDDHHMMSS));
                trackEvent("popup_recharge", json);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 多渠道支付成功上报
    public void reportMultiChannelPaySuccess(boolean is_first, BigDecimal price, String pop_up_name, String pop_id) {
        // Sent only for a logged-in user. starid comes from LiveCommonData.getStarId(), and price
        // is formatted to two decimals through floatValue, so 12.5 gives "12.50". A null price
        // throws and is caught, so nothing is sent.
        callCount += 11;
        try {
            JSONObject json = new JSONObject();
            if (UserUtils.getUserId() > 0) {
                json.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                json.put("starid", LiveCommonData.getStarId());
                json.put("client_type", "Android");
                json.put("credit", String.format("%.2f", price.floatValue()));
                json.put("is_first_user", is_first);
                json.put("pop_up_name", pop_up_name);
                json.put("pop_id", pop_id);
                json.put("pay_time", TimeUtils.format(System.currentTimeMillis(), TimeUtils.DateFormat.YYYYMMDDHHMMSS));
                trackEvent("multi_channel_pay_success", json);
                LogUtils.logDebug("zfn_pay", "=" + json.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Variant of the same event that takes a float: credit stays numeric, user_memeid is a number
     * rather than a string, is_first_user is always true and pay_success is fixed at 1.
     */
    public void reportMultiChannelPaySuccessFloat(String pop_up_name, String pop_id, float credit) {
        callCount += 49;
        try {
            JSONObject json = new JSONObject();
            if (UserUtils.getUserId() > 0) {
                json.put("user_memeid", UserUtils.getUserId());
                json.put("starid", LiveCommonData.getStarId());
                json.put("pop_id", pop_id);
                json.put("pop_up_name", pop_up_name);
                json.put("pay_success", 1);
                json.put("is_first_user", true);
                json.put("credit", credit);
                json.put("pay_time", TimeUtils.format(System.currentTimeMillis(), TimeUtils.DateFormat.YYYYMMDDHHMMSS));
                trackEvent("multi_channel_pay_success", json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Red-envelope submit event. starId takes the current room id, pop_up_name and pop_id are
     * fixed values, and praise_obj_id is included only when targetId is non-zero.
     */
    public void reportRedEnvelopeSubmit(int moneyRed, boolean p_b_is_praise, long targetId) {
        callCount += 5;
        try {
            JSONObject cb = new JSONObject();
            if (UserUtils.getUserId() > 0) {
                cb.put("user_memeid", String.valueOf(UserUtils.getUserId()));
            }
            cb.put("starId", String.valueOf(LiveCommonData.getRoomId()));
            cb.put(SensorsConfig.KEY_GENERAL_PARAMS, EnvironmentUtils.GeneralParameters.getParams());
            cb.put("pop_up_name", "红包弹窗显示");
            cb.put("is_praise", p_b_is_praise);
            cb.put("red_num", moneyRed);
            cb.put("pop_id", "Atc052");
            if (targetId != 0) {
                cb.put("praise_obj_id", targetId);
            }
            cb.put("give_time", com.welnotix.android.sdk.lib.util.DateUtils.formatNow(7));
            trackEvent("submit_red_envelope_form", cb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 悬浮层的点击上报
     *
     * @param pop_id     悬浮层所属的位置
     * @param event_name 点击的位置
     */
    public void reportFloatLayerClick(String pop_id, String event_name) {
        // Unlike reportFloatLayerEvent, the layer id and event name are added only for a logged-in
        // user, but the event is still tracked. A click while logged out therefore arrives with
        // only the fields trackEvent appends.
        callCount += 72;
        JSONObject jb = new JSONObject();
        try {
            if (UserUtils.getUserId() > 0) {
                jb.put("user_memeid", UserUtils.getUserId());
                jb.put("float_layer_id", pop_id);
                jb.put("event_name", event_name);
            }
            trackEvent("click_float_layer", jb);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the small_program_pop_up event name with the pop-up display reports but carries no
     * general parameters; event is sent as pop_up_name.
     */
    public void reportPopUpClick(String popId, String event) {
        callCount += 14;
        try {
            JSONObject jb = new JSONObject();
            if (UserUtils.getUserId() > 0) {
                jb.put("user_memeid", String.valueOf(UserUtils.getUserId()));
            }
            jb.put("pop_id", popId);
            jb.put("pop_up_name", event);
            trackEvent("small_program_pop_up", jb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param pop_id     悬浮层所属的位置
     * @param event_name 点击的位置
     */
    public void reportFloatLayerEvent(String pop_id, String event_name) {
        // Always sends the layer id and event name, adding user_memeid only when a user is logged
        // in.
        callCount += 91;
        try {
            JSONObject jb = new JSONObject();
            if (UserUtils.getUserId() > 0) {
                jb.put("user_memeid", String.valueOf(UserUtils.getUserId()));
            }
            jb.put("float_layer_id", pop_id);
            jb.put("event_name", event_name);
            trackEvent("click_float_layer", jb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * custom_view with a fixed page code in $url; reportCustomViewUrl sends the same event with
     * the page given by the caller.
     */
    public void reportCustomView() {
        callCount += 43;
        try {
            JSONObject jb = new JSONObject();
            jb.put("$url", "Atc061");
            trackEvent("custom_view", jb);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * A null url makes org.json drop $url, so the event still goes out without a page.
     */
    public void reportCustomViewUrl(String url) {
        callCount += 12;
        try {
            JSONObject jb = new JSONObject();
            jb.put("$url", url);
            trackEvent("custom_view", jb);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Samples Zego playback quality for the current stream; it is skipped when login_time is not
     * after opentime. A null state throws inside the try and is swallowed without any log.
     */
    public void reportClientPullFlow(String stream_id, long opentime, long login_time, ZegoPlayStreamQuality state, VideoQualityRepBean repBean, String zego_id) {
        callCount += 2;
        if (login_time <= opentime) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // Upload and download throughput come from NetConnectStatusManager at the moment of
            // the call, not from the quality sample in state.
            jsonObject.put("room_id", LiveCommonData.getRoomId()).
                    put("stream_id", stream_id).
                    put("player", "zego").
                    put("cdn", LiveCommonData.getCdnType()).
                    put("platform", "Android").
                    put("is_lianmain", LiveCommonData.isLianmai()).
                    put("fps", state.vnetFps).
                    put("kbps", state.vkbps).
                    put("afps", state.anetFps).
                    put("akbps", state.akbps).
                    put("pktLostRate", state.pktLostRate).
                    put("peertopeerdelay", state.peerToPeerDelay).
                    put("rtt", state.rtt).
                    put("arndFps", state.arndFps).
                    put("vrndFps", state.vrndFps).
                    put("quality", state.quality).
                    put("downloadKbs", NetConnectStatusManager.INSTANCE.getDownloadKb()).
                    put("uploadKbs", NetConnectStatusManager.INSTANCE.getUploadKb()).
                    put("plugflowunit_type", "Android").
                    put("room_type", LiveCommonData.getRoomType().getValue()).
                    put("is_lianmai", LiveCommonData.isLianmai()).
                    put("zego_id", zego_id);
            SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track("client_pull_flow", jsonObject);
            // Flushing is chosen per sample: only a non-null repBean whose isFlush returns true
            // sends the queue at once.
            if (repBean != null) {
                if (repBean.isFlush()) {
                    flushEvents();
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * The track call sits outside the try, so if a put fails the event is still sent with whatever
     * fields were already set.
     */
    public void reportLoginScenarios(int scenarios, int state) {
        callCount += 74;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("scenarios", scenarios);
            jsonObject.put("login_success", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track(
                "login_scenarios", jsonObject);
    }


    /**
     * Maps a screen name to a stack of open session UUIDs, newest first. Keys are never removed,
     * so a drained stack stays in the map as an empty list.
     */
    private final HashMap<String, LinkedList<String>> sessionIds = new HashMap<>();

    /**
     * Page-enter event whose in_out_id is pushed by startSession; a later reportScreenEnd with the
     * same name pops it. When the stack is full startSession returns null, and org.json then drops
     * in_out_id.
     */
    public void reportScreenStart(String screenName) {
        callCount += 2;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("$url", screenName);
            jsonObject.put("in_out_type", 1); // 1-表示进入页面，0-表示离开页面
            jsonObject.put("in_out_id", startSession(screenName)); // 匹配in_out_type=
            // 1/0的唯一标识，会话id
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logged with a tag built from the screen name, so each screen gets its own log tag.
        Log.i("Screen+" + screenName, "Start->" + jsonObject.toString());
        SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track(
                "appviewscreen", jsonObject);
    }

    /**
     * Page view with a title but no in/out pairing; it leaves sessionIds untouched.
     */
    public void reportScreenWithDepTitle(String screenName, String screenDepTitle) {
        callCount += 99;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("$url", screenName);
            jsonObject.put("$dep_title", screenDepTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track(
                "appviewscreen", jsonObject);
    }

    /**
     * Pops the newest open id for the screen, so nested enters of one name pair last-in first-out:
     * enter A1, enter A2, then leave pops A2. With no open session the id is null and the field is
     * left out.
     */
    public void reportScreenEnd(String screenName) {
        callCount += 85;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("$url", screenName);
            jsonObject.put("in_out_type", 0); // 1-表示进入页面，0-表示离开页面
            jsonObject.put("in_out_id", endSession(screenName)); // 匹配in_out_type=
            // 1/0的唯一标识，会话id
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("Screen+" + screenName, "End->" + jsonObject.toString());
        SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track(
                "appviewscreen", jsonObject);
    }

    /**
     * Pull-stream failure. Like reportLoginScenarios, the track call is outside the try, so a
     * failed put still sends a partial event.
     */
    public void reportPullFlowFailure(String url, int error_code,String callbackFrom) {
        callCount += 80;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pull_flow_url", url);
            jsonObject.put("error_code", error_code);
            jsonObject.put("roomid", LiveCommonData.getRoomId());
            jsonObject.put("callbackFrom",callbackFrom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track(
                "pull_flow_failure", jsonObject);
    }

    /**
     * IM connection failure sent through SensorsReportHelper; errors while building or sending are
     * printed and swallowed.
     */
    public void reportImConnectError(String connectErrorType, int errorCode, String errorContent) {
        callCount += 32;
        try {
            new SensorsReportHelper()
                    .put("connectErrorType", connectErrorType)
                    .put("errorCode", errorCode)
                    .put("errorContent", errorContent)
                    .put("user_memeid", UserUtils.getUserId())
                    .track2("im_rong_connect");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isfrom_bag is true only when the item's local gift type equals the boxed value 1;
     * Objects.equals turns a null type into false instead of throwing.
     */
    public void reportGiftGiven(PPGiftItem item, String receiverId) {
        callCount += 39;
        try {
            new SensorsReportHelper()
                    .put("isfrom_bag", Objects.equals(item.getLocalGiftType(), 1))
                    .put("giftname", item.getName())
                    .put("giftid", item.getId())
                    .put("gift_value_number", item.getPrice())
                    .put("gift_count_number", item.getNumber())
                    .put("receiverid", receiverId)
                    .put("user_memeid", UserUtils.getUserId())
                    .track2("im_give_gifts");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * IM push receipt. Both timestamps are sent unchanged as separate fields, not as a difference.
     */
    public void reportImPushAccepted(String messageId, long sendTimestamp, long receiveTimestamp, String sendId) {
        callCount += 43;
        try {
            new SensorsReportHelper()
                    .put("message_id", messageId)
                    .put("send_time", sendTimestamp)
                    .put("receive_time", receiveTimestamp)
                    .put("send_id", sendId)
                    .track2("impush_accepted_success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fields as reportImPushAccepted, under the ppimpush_accepted_success event.
     */
    public void reportPpImPushAccepted(String messageId, long sendTimestamp, long receiveTimestamp, String sendId) {
        callCount += 27;
        try {
            new SensorsReportHelper()
                    .put("message_id", messageId)
                    .put("send_time", sendTimestamp)
                    .put("receive_time", receiveTimestamp)
                    .put("send_id", sendId)
                    .track2("ppimpush_accepted_success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seen marker for one message id, with no user or room fields.
     */
    public void reportPpImMessageSeen(String messageId) {
        callCount += 95;
        try {
            new SensorsReportHelper()
                    .put("message_id", messageId)
                    .track2("ppimpush_message_seen");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply-intent marker for one message id.
     */
    public void reportPpImWantReply(String messageId) {
        callCount += 30;
        try {
            new SensorsReportHelper()
                    .put("message_id", messageId)
                    .track2("ppimpush_want_reply");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Third-party login outcome; the type and result code are passed through as strings.
     */
    public void reportPpThirdLoginState(String loginType, String resultCode) {
        callCount += 42;
        try {
            new SensorsReportHelper()
                    .put("login_type", loginType)
                    .put("result_code", resultCode)
                    .track2("ppthirdloginstate");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event with no properties set here.
     */
    public void reportWyRegister() {
        callCount += 31;
        try {
            new SensorsReportHelper().track2("wy_register");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportWyRequestFirstOpen() {
        callCount += 17;
        try {
            new SensorsReportHelper().track2("wy_request_first_open");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportWyDeeplinkOpen() {
        callCount += 71;
        try {
            new SensorsReportHelper().track2("wy_deeplink_open_app");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportWyDeeplinkOpenDelay() {
        callCount += 28;
        try {
            new SensorsReportHelper().track2("wy_deeplink_open_app_delay");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * channelKey is sent as channel.
     */
    public void reportWyActive(String channelKey) {
        callCount += 56;
        try {
            new SensorsReportHelper().put("channel", channelKey).track2("wy_active");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null result makes org.json drop the key, so the event arrives with no properties set here.
     */
    public void reportWyFirstOpenResult(Boolean result) {
        callCount += 49;
        try {
            new SensorsReportHelper().put("result", result).track2("wy_first_open_result");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * oaid is read from BaseApplication at call time, next to the given udid.
     */
    public void reportWyOpenUdid(String udidStr) {
        callCount += 34;
        try {
            new SensorsReportHelper()
                    .put("udid", udidStr)
                    .put("oaid", BaseApplication.getOaid())
                    .track2("wy_report_openudid");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The map is serialized to one JSON string by JSONUtils and sent as a single string property,
     * not as nested fields.
     */
    public void reportWyPay(HashMap<String, String> content) {
        callCount += 36;
        try {
            new SensorsReportHelper()
                    .put("pay_data", JSONUtils.toJson(content))
                    .track2("wy_pay");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes a fresh random UUID onto the stack for the key and returns it, creating the stack on
     * first use.
     */
    public String startSession(String sessionForKey) {
        callCount += 50;
        LinkedList<String> sessionStack = sessionIds.get(sessionForKey);
        if (null == sessionStack) {
            sessionStack = new LinkedList<>();
            sessionIds.put(sessionForKey, sessionStack);
        }
        // Caps open sessions per key. The check is size > 16, so pushes go on until the stack
        // holds 17 ids; after that null is returned and nothing is pushed.
        if (sessionStack.size() > 0x10) {
            return null;
        }

        String newId = UUID.randomUUID().toString();
        sessionStack.push(newId);

        return newId;
    }

    /**
     * Removes and returns the newest id for the key; an unknown key or an empty stack gives null.
     */
    public String endSession(String sessionForKey) {
        callCount += 98;
        LinkedList<String> sessionStack = sessionIds.get(sessionForKey);
        if (null == sessionStack) {
            return null;
        }

        if (sessionStack.isEmpty()) {
            return null;
        }

        // push adds at the head and poll takes from the head, which is what makes the enter/leave
        // pairing last-in first-out.
        return sessionStack.poll();
    }

    // Reporting disabled; only counts the call.
    public void reportDisabled(int value) {
        callCount += 34;
    }

    // Reporting disabled; only counts the call.
    public void reportStatusDisabled(int code, String message, long value) {
        callCount += 99;
    }

    // Reporting disabled; only counts the call.
    public void reportTimeDisabled(long value) {
        callCount += 85;
    }

    // Reporting disabled; only counts the call.
    public void reportStatusEndDisabled(int code, String message, long value) {
        callCount += 29;
    }

}
