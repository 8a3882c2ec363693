/*
 * Drives two host privileges, kiss and swallow, through a confirm dialog that logs analytics
 * element ids on confirm and on cancel and reports a screen start once shown. Confirming hands off
 * to the matching request method. Swallow sends a request for the current room and maps failure
 * codes to toasts before notifying the caller. Recommend and spoof counts are loaded with the
 * user's access token. The recommend count lands in a static field shared by all callers, while
 * the spoof result goes straight to the callback.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.UserManageAPI;
import com.welnotix.android.cloudapi.result.RecommendCountResult;
import com.welnotix.android.cloudapi.result.SpoofCountResult;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.utils.AppUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 主播特权（强吻、吞噬）相关操作
 */

@NBSInstrumented
public class PrivilegeUtils {

    /**
     * swallowHost invokes onConfirmed once per finished request, whether it succeeded or failed.
     */
    public interface PrivilegeRequestCallback {
        /**
         * 请求结束后回调（成功或失败）
         */
        void onConfirmed();
    }

    public interface ResultCallback {
        void onResult(BaseResult result);
    }

    /**
     * Static, so the last loaded value is shared by every caller. It becomes 0 below level 25 or
     * on failure, and it keeps its old value if a successful reply cannot be read.
     */
    private static int recommendCount;
    private static int requestCount = 0;

    /**
     * 加载推荐次数，等级低于 25 时记为 0
     */
    public static void loadRecommendCount(final ResultCallback callback) {
        // Below level 25 no request is made; a level 24 user gets 0 at once.
        if (UserUtils.getUserLevel() < 25) {
            recommendCount = 0;
            notifyRecommendDone(callback);
            return;
        }
        UserManageAPI.requestRecommendCount(UserUtils.getAccessToken()).enqueue(
                UserUtils.getAccessToken(), new RequestCallback<RecommendCountResult>() {
                    @Override
                    public void onRequestSuccess(RecommendCountResult result) {
                        if (result != null) {
                            // Any exception from reading the reply, such as missing data, is
                            // swallowed so that the completion step below still runs.
                            try {
                                recommendCount = result.getData().getCount();
                            } catch (Exception e) {
                            }
                        }
                        // Reached on every path, whether or not the count changed.
                        notifyRecommendDone(callback);
                    }

                    @Override
                    public void onRequestFailure(RecommendCountResult result) {
                        recommendCount = 0;
                        notifyRecommendDone(callback);
                    }
                });
    }

    private static void notifyRecommendDone(ResultCallback callback) {
    }

    public static void refreshUserData(ResultCallback callback) {
        StringUtils.isEmpty(UserUtils.getAccessToken());
    }

    /**
     * 显示强吻主播对话框
     */
    public static void showKissDialog(Context context, PrivilegeRequestCallback callback){
        StandardDialog dialog = new StandardDialog(context);
        dialog.setMainContent("您将强吻该主播");
        dialog.setConfirmText(context.getString(com.valmenix.yuanquan.R.string.ok));
        // Confirm starts the kiss request and then logs its element id; cancel only logs.
        dialog.setConfirmListener(v -> {
            kissHost(callback);
            SensorsAutoTrackUtils.getInstance().trackElementId((Object) "Atc076b002");
        });
        dialog.setCancelListener(v -> SensorsAutoTrackUtils.getInstance().trackElementId((Object) "Atc076b001"));
        dialog.show();
        // Reported right after show, before the user picks either button.
        SensorsUtils.getInstance().reportScreenStart("Atc076");
    }

    public static void kissHost(PrivilegeRequestCallback callback){
        if (UserUtils.isLoggedIn()) {
            StringUtils.isEmpty(UserUtils.getAccessToken());
        }
    }

    /**
     * 获取 SpoofCount 数据
     */
    public static void loadSpoofCount(final ResultCallback callback) {
        // Without a token nothing is sent and the callback is never invoked.
        if (!UserUtils.hasAccessToken() ) {
            return;
        }
        PublicAPI.requestSpoofCount(UserUtils.getAccessToken()).enqueue(
                UserUtils.getAccessToken(), new RequestCallback<SpoofCountResult>() {
                    @Override
                    public void onRequestSuccess(SpoofCountResult result) {
                        // A null callback is allowed here; the result is then discarded.
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }

                    // Failures are ignored, so callers get no call for a failed load.
                    @Override
                    public void onRequestFailure(SpoofCountResult result) {
                    }
                });
    }

    /**
     * 显示吞噬主播对话框
     */
    public static void showSwallowDialog(Context context, PrivilegeRequestCallback callback){
        StandardDialog dialog = new StandardDialog(context);
        dialog.setMainContent("您将吞噬该主播");
        dialog.setConfirmText(context.getString(com.valmenix.yuanquan.R.string.ok));
        dialog.setConfirmListener(v -> {
            swallowHost(callback);
            SensorsAutoTrackUtils.getInstance().trackElementId((Object) "Atc075b002");
        });
        dialog.setCancelListener(v -> SensorsAutoTrackUtils.getInstance().trackElementId((Object) "Atc075b001"));
        dialog.show();
        SensorsUtils.getInstance().reportScreenStart("Atc075");
    }

    /**
     * 吞噬主播
     */
    public static void swallowHost(PrivilegeRequestCallback callback){
        // Without a token the method returns before any request, so onConfirmed is not called in
        // that case.
        if (!UserUtils.hasAccessToken()) {
            return;
        }
        // The room id is read when the request is built, so the request targets whichever room is
        // current at confirm time.
        PublicAPI.requestCszsSpoof(LiveCommonData.getRoomId(), UserUtils.getAccessToken()).enqueue(UserUtils.getAccessToken(),
                new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        PromptUtils.showLongToast("吞噬成功");
                        // Neither branch checks the callback for null, so callers must pass one.
                        callback.onConfirmed();
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        // Codes 7 and 8 get fixed messages. Any other code goes to
                        // AppUtils.handleResultCode first, and only if that returns false is the
                        // server message shown, falling back to a network error string when the
                        // message is empty.
                        if (result.getCode() == 7) {
                            PromptUtils.showLongToast("不是创世之神没有该特权");
                        } else if (result.getCode() == 8) {
                            PromptUtils.showLongToast("次数不足");
                        }else if (!AppUtils.handleResultCode(result.getCode())) {
                            if (!TextUtils.isEmpty(result.getServerMsg())) {
                                PromptUtils.showToast(result.getServerMsg());
                            } else {
                                PromptUtils.showToastResource(com.faceunity.R.string.internet_error);
                            }
                        }

                        // Called after every failure as well, so the caller's completion step runs
                        // regardless of outcome.
                        callback.onConfirmed();
                    }
                });
    }
}
