/*
 * Base class for the platform share clients. shareAsync runs a subclass's doShare as a
 * TaskScheduler task and passes the returned ShareResult to notifyCallback, which subclasses may
 * override to make the actual platform call. It also keeps an access token and its lifetime parsed
 * from an auth bundle, and maps platform error codes to message resources. reportShare sends a
 * "share" analytics event describing what was shared and where.
 */
package com.elvedor.android.wxapi.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.support.sensors.SensorsConfig;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.thread.TaskScheduler;
import com.elvedor.android.wxapi.ShareInfoResult;
import com.elvedor.android.wxapi.ShareResult;

import org.json.JSONObject;

public abstract class BaseApi {

    /**
     * These negative error codes are grouped by getErrorStringRes into three messages.
     */
    public static final int ERROR_NO_RESULT = -1;
    public static final int ERROR_NO_ACTIVITY = -2;
    public static final int ERROR_NO_RESPONSE = -3;
    public static final int ERROR_CANCELLED = -4;
    public static final int ERROR_FILE_TIMEOUT = -5;
    public static final int ERROR_FILE_WRONG = -6;
    public static final int ERROR_SEND_FAILED = -7;
    public static final int ERROR_INVALID_ARG = -8;
    public static final int ERROR_UNSUPPORTED = -9;
    public static final int ERROR_UNKNOWN = -10;

    /**
     * ERROR_SDCARD is positive and private, but getErrorStringRes still maps it together with
     * ERROR_UNKNOWN.
     */
    private static final int ERROR_SDCARD = 1;
    public static final int ERROR_NONE = 0;
    private static final int MILLIS_PER_SECOND = 1000;

    protected String accessToken;
    protected long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    /**
     * The token is stored even when expires_in is missing or not a number. In that case parseLong
     * throws NumberFormatException (it does so for null as well), and expiresIn keeps its previous
     * value.
     */
    protected void parseAuthResult(Bundle bundle) {
        String token = bundle.getString("access_token");
        String expire = bundle.getString("expires_in");
        setAccessToken(token);
        try {
            setExpiresIn(Long.parseLong(expire));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public boolean isTokenExpired() {
        // expiresIn is in seconds, so 7200 becomes 7,200,000 ms before it is added to the current
        // time.
        long expireTime = System.currentTimeMillis() + expiresIn * MILLIS_PER_SECOND;
        return expireTime <= System.currentTimeMillis();
    }

    public boolean isAuthRequired() {
        return false;
    }

    /**
     * shareAsync calls this inside the task's process step. Its return value, which may be null,
     * is what notifyCallback receives.
     */
    protected abstract ShareResult doShare(ShareInfoResult result, ApiCallback callback);

    public String getPlatformName() {
        return null;
    }

    /**
     * Final, so every subclass follows the same order: doShare inside process, then notifyCallback
     * with its result in onResult. The task argument is null and process does not use it.
     */
    public final void shareAsync(final ShareInfoResult info, final ApiCallback callback) {
        TaskScheduler.executeTask(new TaskScheduler.Task(null) {

            @Override
            protected Object process(Object dummy) {
                return doShare(info, callback);
            }

            @Override
            protected void onResult(Object result) {
                notifyCallback(callback, (ShareResult) result);
            }
        });
    }

    /**
     * Default delivery; a null callback drops the result without notice.
     */
    protected void notifyCallback(ApiCallback callback, ShareResult result) {
        if (callback != null) {
            callback.onShareResult(result);
        }
    }

    /**
     * Builds the event properties from the share kind, the current live room data and the
     * logged-in user. Only the listed kinds set share_type, so TYPE_BOX or TYPE_APPLY_LIVE shares
     * are sent without it. Any exception, such as a JSONException, is printed and the event is not
     * sent.
     */
    public static void reportShare(ShareInfoResult shareInfo, SensorsConfig.SharePlatformType type){
        try {
            JSONObject properties = new JSONObject();
            if (shareInfo.getShareType() == ShareInfoResult.TYPE_STAR) {
                properties.put("share_type", SensorsConfig.ShareType.LIVE.getValue());
                // roomId and starId are added only when positive, and they are sent as strings.
                if (LiveCommonData.getRoomId() > 0) {
                    properties.put("roomId", String.valueOf(LiveCommonData.getRoomId()));
                }
                if (LiveCommonData.getStarId() > 0) {
                    properties.put("starId", String.valueOf(LiveCommonData.getStarId()));
                }
                properties.put("starName",LiveCommonData.getStarName());
                if (!TextUtils.isEmpty(SensorsConfig.videoChannel)){
                    properties.put("videoChannel",SensorsConfig.videoChannel);
                }
            }else if (shareInfo.getShareType() == ShareInfoResult.TYPE_LIVE_START) {
                properties.put("share_type", SensorsConfig.ShareType.LIVE_START.getValue());
            }else if (shareInfo.getShareType() == ShareInfoResult.TYPE_LIVE_END) {
                properties.put("share_type", SensorsConfig.ShareType.LIVE_END.getValue());
            }else if (shareInfo.getShareType() == ShareInfoResult.TYPE_SIGN) {
                properties.put("share_type", SensorsConfig.ShareType.SIGN.getValue());
            }else if (shareInfo.getShareType() == ShareInfoResult.TYPE_ACTIVITY) {
                properties.put("share_type", SensorsConfig.ShareType.ACTIVITY.getValue());
            }else if (shareInfo.getShareType() == ShareInfoResult.TYPE_USER_UPGRADE) {
                properties.put("share_type", SensorsConfig.ShareType.USER_UPGRADE.getValue());
            }
            if (UserUtils.getUserId()>0){
                properties.put("user_memeid",String.valueOf(UserUtils.getUserId()));
            }
            properties.put("client_type","Android");
            properties.put("sharePlatform", type.getValue());
            SensorsUtils.trackEvent("share", properties);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Maps an error code to one of three message groups; for example, ERROR_FILE_TIMEOUT (-5)
     * gives qq_share_fail_file_is_wrong. Any code not listed, including ERROR_NONE, keeps
     * share_failed.
     */
    protected int getErrorStringRes(int errCode) {
        int resId = R.string.share_failed;
        switch (errCode) {
            case BaseApi.ERROR_NO_ACTIVITY:
            case BaseApi.ERROR_NO_RESULT:
            case BaseApi.ERROR_NO_RESPONSE:
            case BaseApi.ERROR_CANCELLED:
                resId = R.string.qq_share_fail_return_activity_null;
                break;
            case BaseApi.ERROR_FILE_TIMEOUT:
            case BaseApi.ERROR_FILE_WRONG:
            case BaseApi.ERROR_INVALID_ARG:
            case BaseApi.ERROR_UNSUPPORTED:
                resId = R.string.qq_share_fail_file_is_wrong;
                break;
            case BaseApi.ERROR_SDCARD:
            case BaseApi.ERROR_UNKNOWN:
                resId = R.string.qq_share_fail_no_sdcard;
                break;
        }
        return resId;
    }
}
