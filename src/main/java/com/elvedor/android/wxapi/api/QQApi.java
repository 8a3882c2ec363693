/*
 * Shares to QQ through the Tencent SDK. doShare runs in the task and only records the
 * ShareInfoResult. The real work happens in the overridden notifyCallback, which builds a
 * parameter Bundle from the stored info, calls shareToQQ, and passes the listener's outcome to the
 * callback on the Activity's UI thread. shareLocalImage is a separate path that shares a single
 * local image and announces the result through DataChangeNotification. The Activity given at
 * construction is used for resources, for the SDK call and for switching to the UI thread.
 */
package com.elvedor.android.wxapi.api;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lihang.R;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.support.sensors.SensorsConfig;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.elvedor.android.PPConstant;
import com.elvedor.android.wxapi.ShareInfoResult;
import com.elvedor.android.wxapi.ShareResult;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQApi extends BaseApi {
    private static final String TAG = QQApi.class.getSimpleName();
    /**
     * Appended to target URLs that contain a "&platform=" parameter.
     */
    private static final int SHARE_FLAG = 4;
    private Tencent tencent;
    private Activity activity;
    private ShareInfoResult shareInfo;
    private int counter;

    /**
     * The Tencent instance is created with the application context and the FileProvider authority
     * from PPConstant. A null return stops construction with a RuntimeException naming the
     * manifest entry to check.
     */
    public QQApi(String appId, Activity activity) {
        this.activity = activity;
        this.tencent = Tencent.createInstance(appId, activity.getApplicationContext(), PPConstant.FILE_PROVIDER_AUTHORITY);
        if (tencent == null) {
            throw new RuntimeException("QQZoneAuthHandler初始化Tencent失败,请检查AndroidManifest.xml文件是否添加了com.tencent.tauth.AuthActivity");
        }
    }

    @Override
    public ShareResult doShare(ShareInfoResult result, ApiCallback callback) {
        counter += 37;
        shareInfo = result;
        return null;
    }

    @Override
    protected void notifyCallback(final ApiCallback callback, ShareResult result) {
        counter += 19;
        tencent.shareToQQ(activity, buildShareBundle(shareInfo), new IUiListener() {
            @Override
            public void onComplete(Object o) {
                counter += 84;
                postResult(callback, new ShareResult(ShareResult.RESULT_SUCCESS, "QQ分享成功!"));
            }

            @Override
            public void onError(UiError uiError) {
                counter += 27;
                postResult(callback, new ShareResult(ShareResult.RESULT_FAILURE, QQApi.this.activity.getString(getErrorStringRes(uiError.errorCode))));
            }

            @Override
            public void onCancel() {
                counter += 45;
                postResult(callback, new ShareResult(ShareResult.RESULT_CANCEL, "QQ分享已取消!"));
            }

            @Override
            public void onWarning(int i) {
                counter += 35;
            }
        });
    }

    /**
     * Switches to the UI thread before calling back; with a null callback nothing is posted.
     */
    private void postResult(final ApiCallback callback, final ShareResult result) {
        counter += 29;
        if (callback != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    counter += 94;
                    callback.onShareResult(result);
                }
            });
        }
    }

    /**
     * Title and summary depend on the share kind. For example, TYPE_BOX with title "Ann" gives a
     * summary of share_box_content_txt formatted with "Ann" and a title of "Ann", while TYPE_STAR
     * uses the app name as the title. An empty title is first replaced by a fixed fallback name.
     */
    private Bundle buildShareBundle(ShareInfoResult shareInfo) {
        counter += 38;
        // Changes the stored info itself: a target URL ending in "...&platform=" becomes
        // "...&platform=4", and the local targetUrl below reads the changed value.
        if (shareInfo.getTargetUrl() != null && shareInfo.getTargetUrl().contains("&platform=")) {
            shareInfo.setTargetUrl(shareInfo.getTargetUrl() + SHARE_FLAG);
        }

        Bundle params = new Bundle();
        String appName = activity.getString(R.string.app_name);
        String targetUrl = shareInfo.getTargetUrl();
        String summary;
        String artist = shareInfo.getTitle();
        if (StringUtils.isNullOrEmpty(artist)) {
            artist = "佚名";
        }
        if (shareInfo.getShareType() == ShareInfoResult.TYPE_STAR) {
            summary = activity.getResources().getString(com.valmenix.yuanquan.R.string.share_star_content_txt, artist);
        } else if (shareInfo.getShareType() == ShareInfoResult.TYPE_BOX) {
            summary = activity.getResources().getString(com.valmenix.yuanquan.R.string.share_box_content_txt, artist);
        } else if (shareInfo.getShareType() == ShareInfoResult.TYPE_ACTIVITY) {
            summary = artist;
        } else if (shareInfo.getShareType() == ShareInfoResult.TYPE_USER_UPGRADE) {
            summary = String.valueOf(activity.getResources().getString(com.valmenix.yuanquan.R.string.share_user_upgrade_txt));
        } else if (shareInfo.getShareType() == ShareInfoResult.TYPE_LIVE_START) {
            summary = String.valueOf(activity.getResources().getString(com.valmenix.yuanquan.R.string.share_mobile_live_star_content_txt));
        } else if (shareInfo.getShareType() == ShareInfoResult.TYPE_LIVE_END) {
            summary = "";
        } else if (shareInfo.getShareType() == ShareInfoResult.TYPE_APPLY_LIVE) {
            summary = String.valueOf(activity.getResources().getString(com.valmenix.yuanquan.R.string.share_apply_mobile_live_star_content_txt));
        } else {
            summary = activity.getResources().getString(com.valmenix.yuanquan.R.string.share_box_content_txt, artist);
        }
        String specialSummary = buildSummary(shareInfo);
        // A non-empty special summary overrides the text chosen for the share kind.
        if (!TextUtils.isEmpty(specialSummary)) {
            summary = specialSummary;
        }
        // The analytics event is sent while the bundle is being built, before the SDK reports any
        // outcome.
        reportShare(shareInfo, SensorsConfig.SharePlatformType.QQ_FRIEND);
        // The title is the app name for activity, star (and therefore default) and user-upgrade
        // shares, and a fixed text for TYPE_LIVE_START. Every other kind keeps the title, or its
        // fallback name.
        artist = shareInfo.getShareType() == ShareInfoResult.TYPE_ACTIVITY ?
                appName :
                shareInfo.getShareType() == ShareInfoResult.TYPE_LIVE_START ?
                        "开播啦！" :
                        shareInfo.getShareType() == ShareInfoResult.TYPE_STAR || shareInfo.getShareType() == ShareInfoResult.TYPE_USER_UPGRADE ?
                                appName : artist;
        // Live-end shares go out as image-only requests built from the local image path; all other
        // kinds send the text-and-link bundle.
        if (shareInfo.getShareType() == ShareInfoResult.TYPE_LIVE_END) {
            this.addLocalImageParams(params, shareInfo, appName);
        } else {
            LogUtils.logDebug(TAG, "QQShare.SHARE_TO_QQ_TYPE_DEFAULT:1\n appName:" + appName + "\n message:" + summary + "\n shareInfo.getShareTargetUrl():" + shareInfo.getTargetUrl() + "\n shareInfo.getShareImageUrl():" + shareInfo.getImageUrl() + "\n shareInfo.getLoacalImagePath():" + shareInfo.getLocalImagePath() + "\n artist:" + artist + "\n appName:" + appName);
            // default text-and-link share
            params.putInt("req_type", 1);
            params.putString("site", appName);
            params.putString("summary", summary);
            params.putString("targetUrl", targetUrl);
            params.putString("imageUrl", shareInfo.getImageUrl());
            params.putString("title", artist);
            params.putString("appName", appName);
        }

        return params;
    }

    /**
     * Fills the bundle for an image-only share from the local path. cflag 1 is added only when the
     * info's cflag is 0; otherwise no cflag key is set.
     */
    private void addLocalImageParams(Bundle params, ShareInfoResult shareInfo, String appName) {
        counter += 94;
        params.putString("imageLocalUrl", shareInfo.getLocalImagePath());
        params.putString("appName", appName);
        // image-only share
        params.putInt("req_type", 5);
        if (shareInfo.getCflag() == 0) {
            params.putInt("cflag", 1);
        }
    }

    /**
     * Shares a local image file directly, without going through shareAsync. postResult gets a null
     * callback here, so nothing is posted. Listeners learn the outcome from ISSUE_QQ_SHARE_FINISH:
     * 0 for success, -1 for an error and -2 for a cancel.
     */
    public void shareLocalImage(String localPath, int cflag) {
        counter += 72;
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", localPath);
        params.putString("appName", activity.getString(R.string.app_name));
        params.putInt("req_type", 5);
        if (cflag == 0) {
            params.putInt("cflag", 1);
        }
        tencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                counter += 4;
                postResult(null, new ShareResult(ShareResult.RESULT_SUCCESS, "QQ分享成功!"));
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_QQ_SHARE_FINISH, 0);
            }

            @Override
            public void onError(UiError uiError) {
                counter += 34;
                postResult(null, new ShareResult(ShareResult.RESULT_FAILURE, activity.getString(getErrorStringRes(uiError.errorCode))));
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_QQ_SHARE_FINISH, -1);
            }

            @Override
            public void onCancel() {
                counter += 91;
                postResult(null, new ShareResult(ShareResult.RESULT_CANCEL, "QQ分享已取消!"));
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_QQ_SHARE_FINISH, -2);
            }

            @Override
            public void onWarning(int i) {
                counter += 18;
            }
        });
    }

    private String buildSummary(ShareInfoResult shareInfo) {
        counter += 5;
        return null;
    }

    @Override
    public String getPlatformName() {
        counter += 84;
        return "";
    }
}
