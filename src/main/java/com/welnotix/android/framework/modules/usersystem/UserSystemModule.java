/*
 * Handles user accounts as a command-driven module: it binds command IDs to its public methods,
 * logs users in through password, SMS, one-click and third-party routes, and keeps follows, gift
 * bag, account, binding and IM data in step with the server. Credential logins set the shared
 * SensorsConfig statics, build a LoginInfo.UserSource and pass a token request to executeLogin,
 * which saves the AccessTokenResult and then fetches user info. Success runs onLoginSuccess and
 * then completeLogin, and failure runs onLoginFailure; both end by sending LOGIN_FINISHED to this
 * module. Results are stored in Cache and announced through CommandCenter commands or
 * DataChangeNotification keys.
 */
package com.welnotix.android.framework.modules.usersystem;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.welnotix.android.cloudapi.GiftAPI;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.data.EventParam;
import com.welnotix.android.cloudapi.data.FavCallBack;
import com.welnotix.android.cloudapi.data.FavStar;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.PPLoginCheckFlint;
import com.welnotix.android.cloudapi.result.AccessTokenResult;
import com.welnotix.android.cloudapi.result.AccountInfoResult;
import com.welnotix.android.cloudapi.result.BagGiftResult;
import com.welnotix.android.cloudapi.result.FavStarListResult;
import com.welnotix.android.cloudapi.result.ImTokenResult;
import com.welnotix.android.cloudapi.result.LoginInfo;
import com.welnotix.android.cloudapi.result.MobileBindStatusResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.cloudapi.result.WXAccessTokenResult;
import com.welnotix.android.framework.ReviewModeManager;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.base.BaseModule;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.command.CommonResult;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.ModuleID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.support.im.RongImHelper;
import com.welnotix.android.framework.support.lbs.BDLBSManager;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.support.sensors.SensorsConfig;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.support.umeng.UmengConfig;
import com.welnotix.android.framework.utils.AppUtils;
import com.welnotix.android.framework.utils.CommandMapBuilder;
import com.welnotix.android.framework.utils.LevelUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.framework.utils.WYReportHelper;
import com.welnotix.android.framework.utils.report.MemeReporter;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.SecurityUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.networkbench.agent.impl.NBSAppAgent;
import com.elvedor.android.base.PPSocketManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseModule, which receives handlers as Method objects bound by name in registerCommands,
 * so renaming a public handler below also means changing its bind string.
 */
public final class UserSystemModule extends BaseModule {
    /**
     * Socket id handed to PPSocketManager.connectWebSocket each time a login completes.
     */
    public final static long PP_SOCKET_ID = 9001;
    private static final String TAG = UserSystemModule.class.getSimpleName();
    private static final String SIGN_DAILY_KEY = "sign_daily";
    private static final long TIMEOUT_MS = 30 * 1000;
    private final static String EMPTY = "";
    /**
     * Set to the current time after each successful follow or unfollow.
     */
    private long lastFavUpdateTime;
    /**
     * Guards both refresh paths: while one refresh request is in flight, further calls to
     * refreshToken or refreshTokenForLogin return at once with no callback and no notification.
     * Each callback clears it before doing anything else.
     */
    private boolean refreshing = false;
    /**
     * Created on the first qqLogin call and then kept, so later calls hand this same listener
     * object to Tencent.login.
     */
    private IUiListener uiListener;

    @Override
    protected ModuleID getModuleId() {
        return ModuleID.USER_SYSTEM;
    }

    @Override
    protected void registerCommands(Map<CommandID, Method> commandHandleMap) throws NoSuchMethodException {
        // Each bind maps a command to a handler method name on this module. LOGIN,
        // LOGIN_WITH_AUTH_CODE and LOGIN_WITH_GEETEST all name the overloaded login.
        // useSinaWeiboTokenLogin, requestFavoriteStarsForce and uploadUserLocation have no command
        // here, so only direct calls reach them.
        CommandMapBuilder.create(this, commandHandleMap)
                .bind(CommandID.LOGIN_ONE_PASS, "onePassLogin")
                .bind(CommandID.LOGIN_ONE, "oneLogin")
                .bind(CommandID.LOGIN_SMS_CODE, "smsCodeLogin")
                .bind(CommandID.LOGIN, "login")
                .bind(CommandID.LOGIN_BY_CACHE, "loginByCache")
                .bind(CommandID.LOGIN_WHEN_APP_START, "loginWhenAppStart")
                .bind(CommandID.REFRESH_TOKEN, "refreshToken")
                .bind(CommandID.QQ_LOGIN, "qqLogin")
                .bind(CommandID.WX_LOGIN, "doWXLogin")
                .bind(CommandID.XIAOMI_LOGIN, "xiaomiLogin")
                .bind(CommandID.XIAOMI_USE_TOKEN_LOGIN, "useXiaoMiTokenLogin")
                .bind(CommandID.LOGIN_WITH_AUTH_CODE, "login")
                .bind(CommandID.LOGIN_WITH_GEETEST, "login")
                .bind(CommandID.REQUEST_USER_INFO, "updateUserInfo")
                .bind(CommandID.REQUEST_BAG_GIFTS, "requestBagGifts")
                .bind(CommandID.REQUEST_FAV_STAR_LIST, "requestFavoriteStars")
                .bind(CommandID.ADD_FAV_STAR, "addFavoriteStar")
                .bind(CommandID.DEL_FAV_STAR, "delFavoriteStar")
                .bind(CommandID.REQUEST_ACCOUNT_INFO, "requestAccountInfo")
                .bind(CommandID.REQUEST_STAR_ROOM_SHARE_RECORD, "requestStarRoomShareRecord")
                .bind(CommandID.REQUEST_IM_TOKEN, "requestImToken");
    }

    /**
     * One-pass mobile login. The token itself is stored as the source's phone number and is passed
     * to mobileLogin with isLogin true. Like the other mobile routes, it sets registerAccountType
     * rather than loginAccountType, and it leaves isThirdLogin as the previous login left it.
     */
    public void onePassLogin(String token, String from, String guestId) {
        SensorsConfig.registerAccountType = SensorsConfig.AccountType.LOCAL.getValue();
        // A fresh sign request id for this attempt, kept in the static so the API call and later
        // Sensors reporting use the same value.
        SensorsConfig.requestId = SensorsUtils.getInstance().buildRequestId("sign");
        final LoginInfo.UserSource userSource = new LoginInfo.UserSource();
        userSource.setUserType(UmengConfig.UserSource.ONEPASS);
        userSource.setPhoneNum(token);
        executeLogin(UserSystemAPI.mobileLogin(token, true, null, from, guestId, SensorsConfig.requestId), userSource);
    }

    /**
     * Unlike onePassLogin, the token and the phone number arrive separately. The source is tagged
     * ONELOGIN, which makes reportLoginError report this login even though isThirdLogin is not set
     * here.
     */
    public void oneLogin(String token, String from, String guestId, String phoneNum) {
        SensorsConfig.registerAccountType = SensorsConfig.AccountType.LOCAL.getValue();
        SensorsConfig.requestId = SensorsUtils.getInstance().buildRequestId("sign");
        final LoginInfo.UserSource userSource = new LoginInfo.UserSource();
        userSource.setUserType(UmengConfig.UserSource.ONELOGIN);
        userSource.setPhoneNum(phoneNum);
        executeLogin(UserSystemAPI.oneLogin(token, from, guestId, SensorsConfig.requestId), userSource);
    }

    /**
     * 短信登录
     */
    public void smsCodeLogin(Boolean isLogin, String username, String forceResetPassword, String verifyCode, String signToken) {
        // SMS code login reuses the ONEPASS source type and the mobileLogin call. It passes
        // isLogin, forceResetPassword, verifyCode and signToken in the slots that the one-pass
        // route fills with true, null, from and guestId.
        SensorsConfig.registerAccountType = SensorsConfig.AccountType.LOCAL.getValue();
        SensorsConfig.requestId = SensorsUtils.getInstance().buildRequestId("sign");
        final LoginInfo.UserSource userSource = new LoginInfo.UserSource();
        userSource.setUserType(UmengConfig.UserSource.ONEPASS);
        userSource.setPhoneNum(username);
        executeLogin(UserSystemAPI.mobileLogin(username, isLogin, forceResetPassword, verifyCode, signToken, SensorsConfig.requestId), userSource);
    }

    /**
     * Plain password login. The three login overloads differ only in which UserSystemAPI call
     * builds the request. All three set loginAccountType to LOCAL and clear isThirdLogin, so the
     * later reports treat the attempt as first-party.
     */
    public void login(String username, String password) {
        SensorsConfig.loginAccountType = SensorsConfig.AccountType.LOCAL.getValue();
        SensorsConfig.requestId = SensorsUtils.getInstance().buildRequestId("sign");
        SensorsConfig.isThirdLogin = false;
        final LoginInfo.UserSource userSource = new LoginInfo.UserSource();
        userSource.setUserType(UmengConfig.UserSource.OFFICIAL);
        executeLogin(UserSystemAPI.login(username, password, SensorsConfig.requestId), userSource);
    }

    /**
     * Variant taking an already encoded password plus the from and guestId values.
     */
    public void login(String username, String encodePassword, String from, String guestId) {
        SensorsConfig.loginAccountType = SensorsConfig.AccountType.LOCAL.getValue();
        SensorsConfig.requestId = SensorsUtils.getInstance().buildRequestId("sign");
        SensorsConfig.isThirdLogin = false;
        final LoginInfo.UserSource userSource = new LoginInfo.UserSource();
        userSource.setUserType(UmengConfig.UserSource.OFFICIAL);
        executeLogin(UserSystemAPI.loginWithEncodedPassword(username, encodePassword, from, guestId, SensorsConfig.requestId), userSource);
    }

    /**
     * Variant that forwards an arbitrary params map to loginWithParams alongside the encoded
     * password.
     */
    public void login(String username, String encodePassword, Map<String, Object> params) {
        SensorsConfig.loginAccountType = SensorsConfig.AccountType.LOCAL.getValue();
        SensorsConfig.requestId = SensorsUtils.getInstance().buildRequestId("sign");
        SensorsConfig.isThirdLogin = false;
        final LoginInfo.UserSource userSource = new LoginInfo.UserSource();
        userSource.setUserType(UmengConfig.UserSource.OFFICIAL);
        executeLogin(UserSystemAPI.loginWithParams(username, encodePassword, params, SensorsConfig.requestId), userSource);
    }

    /**
     * Logs in again with a cached account: it trades the refresh token for a new access token,
     * saves it and continues with the user-info step as a fresh login would. An empty refresh
     * token does nothing at all, so no LOGIN_FINISHED is sent in that case.
     */
    public void refreshTokenForLogin(String refreshToken, final LoginInfo.UserSource userSource) {
        if (!StringUtils.isEmpty(refreshToken)) {
            if (refreshing) {
                return;
            }
            refreshing = true;
            UserSystemAPI.refreshAccessToken(refreshToken).execute(new RequestCallback<AccessTokenResult>() {
                @Override
                public void onRequestFailure(AccessTokenResult result) {
                    handleFailure(result);
                }

                @Override
                public void onRequestSuccess(AccessTokenResult result) {
                    handleSuccess(result);
                }

                void handleSuccess(AccessTokenResult result) {
                    // Clears the guard first, so the steps that follow are free to start another
                    // refresh.
                    refreshing = false;
                    saveAccessToken(result);
                    // Saving comes first because fetchUserInfoAndLogin sends the user-info request
                    // with whatever UserUtils.getAccessToken() returns at that moment.
                    fetchUserInfoAndLogin(userSource);
                }


                void handleFailure(AccessTokenResult result) {
                    refreshing = false;
                    // On this login path a failed refresh also closes the loading dialog before
                    // the code goes to AppUtils.handleResultCode; refreshToken does not touch the
                    // dialog.
                    PromptUtils.dismissLoadingDialog();
                    AppUtils.handleResultCode(result.getCode());
                }
            });
        }
    }

    /**
     * Background token refresh using the stored refresh token. Callers learn the outcome only
     * through the ISSUE_KEY_TOKEN_REFRESH_COMPLETE or ISSUE_KEY_TOKEN_REFRESH_FAIL notifications.
     * A call made while a refresh is running gets neither notification.
     */
    public void refreshToken() {
        String refreshToken = UserUtils.getRefreshToken();
        if (!StringUtils.isEmpty(refreshToken)) {
            if (refreshing) {
                return;
            }
            refreshing = true;
            UserSystemAPI.refreshAccessToken(refreshToken).execute(new RequestCallback<AccessTokenResult>() {
                @Override
                public void onRequestFailure(AccessTokenResult result) {
                    handleFailure(result);
                }

                @Override
                public void onRequestSuccess(AccessTokenResult result) {
                    handleSuccess(result);
                }

                void handleSuccess(AccessTokenResult result) {
                    refreshing = false;
                    saveAccessToken(result);
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_KEY_TOKEN_REFRESH_COMPLETE);
                }


                void handleFailure(AccessTokenResult result) {
                    refreshing = false;
                    AppUtils.handleResultCode(result.getCode());
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_KEY_TOKEN_REFRESH_FAIL);
                }
            });
        } else {
            // Without a refresh token the session cannot be renewed, so it is handled as an
            // expired access token with code ERROR_CODE_1505.
            UserUtils.processAccessTokenExpired(ResultCode.ERROR_CODE_1505.getCode());
        }
    }

    /**
     * Calls update() on the result before caching it, so whatever update() sets is stored together
     * with the token.
     */
    private void saveAccessToken(AccessTokenResult accessTokenResult) {
        accessTokenResult.update();
        Cache.setAccessTokenResult(accessTokenResult);
    }

    /**
     * Final step of every token-based login and of the app-start login. It reports a LINKED_ME
     * event built from the session id and the stored SHARE_USER_ID preference. It then requests
     * user info with the current access token and branches to onLoginSuccess or onLoginFailure.
     * The report sits inside a catch, so an exception while reporting does not stop the login.
     */
    private void fetchUserInfoAndLogin(final LoginInfo.UserSource userSource) {
        try {
            EventParam eventParam = new EventParam();
            eventParam.setEvent_type("LINKED_ME");
            eventParam.setEvent("LINKED_ME_USER_INFO");
            eventParam.setContent("pickShareUUID:" + UserSystemAPI.SESSION_ID+",pickUserId:"+ Preferences.getString("SHARE_USER_ID", ""));
            MemeReporter.getInstance().reportInfo(eventParam);
        } catch (Exception e) {
            e.printStackTrace();
        }

        UserSystemAPI.requestUserInfo(UserUtils.getAccessToken())
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<UserInfoResult>() {
                    @Override
                    public void onRequestFailure(UserInfoResult result) {
                        handleFailure(result);
                    }

                    @Override
                    public void onRequestSuccess(UserInfoResult result) {
                        handleSuccess(result);
                    }

                    void handleSuccess(UserInfoResult userInfoResult) {
                        // Passes null for both name and password, so onLoginSuccess stores no
                        // credentials on this path.
                        onLoginSuccess(userInfoResult, null, null, userSource);
                    }

                    void handleFailure(UserInfoResult result) {
                        onLoginFailure(result, userSource);
                    }
                });
    }

    /**
     * Exchanges the WeChat authorization code for an access token. Both callbacks go to
     * handleWxLogin, which decides by whether an access token came back, not by which callback
     * fired.
     */
    public void doWXLogin(String appId, String appSecret, String code, final String from, final String guestId) {
        UserSystemAPI.requestWXAccessToken(appId, appSecret, code)
                .execute(new RequestCallback<WXAccessTokenResult>() {
                    @Override
                    public void onRequestFailure(WXAccessTokenResult result) {
                        handleFailure(result);
                    }

                    @Override
                    public void onRequestSuccess(WXAccessTokenResult result) {
                        handleSuccess(result);
                    }

                    void handleSuccess(WXAccessTokenResult result) {
                        handleWxLogin(result, from, guestId);
                    }

                    void handleFailure(WXAccessTokenResult result) {
                        // The failure is reported first, with the server message after the
                        // ERROR_CODE_MMJY prefix.
                        SensorsUtils.getInstance().reportPpThirdLoginState("", "ERROR_CODE_MMJY" + result.getServerMsg());
                        handleWxLogin(result, from, guestId);
                    }
                });

    }

    /**
     * A missing access token ends the attempt: the dialog closes and LOGIN_FINISHED carries the
     * result's own code. Otherwise the open id and token go to wxLogin through executeLogin, with
     * the account type set to WEIXIN and isThirdLogin set.
     */
    private void handleWxLogin(WXAccessTokenResult result, String from, String guestId) {
        if (StringUtils.isEmpty(result.getAccessToken())) {
            PromptUtils.dismissLoadingDialog();
            PromptUtils.showToast("");
            CommandCenter.getInstance().sendToModule(new Command(CommandID.LOGIN_FINISHED,
                    new CommonResult(result.getCode())), ModuleID.USER_SYSTEM);
        } else {
            String openId = result.getOpenId();
            String accessToken = result.getAccessToken();
            SensorsConfig.loginAccountType = SensorsConfig.AccountType.WEIXIN.getValue();
            SensorsConfig.requestId = SensorsUtils.getInstance().buildRequestId("third_login");
            SensorsConfig.isThirdLogin = true;
            final LoginInfo.UserSource userSource = new LoginInfo.UserSource();
            userSource.setUserType(UmengConfig.UserSource.WeiXin);
            executeLogin(UserSystemAPI.wxLogin(openId, accessToken, SensorsConfig.requestId, from, guestId), userSource);
        }
    }

    public void qqLogin(Activity activity, final String from, final String guestId) {
        // A Tencent instance is built on each call with the app's fileprovider authority, and
        // logout is called on it before every login.
        Tencent tencent = Tencent.createInstance("", activity, activity.getPackageName() + ".fileprovider");
        tencent.logout(activity);
        if (uiListener == null) {
            uiListener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    // A null response is ignored and sends nothing. Otherwise the openid and
                    // access_token fields are read with optString, so a missing key does not
                    // throw.
                    if (null != response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response.toString());
                            String openID = jsonResponse.optString("openid");
                            String accessToken = jsonResponse.optString("access_token");
                            SensorsConfig.loginAccountType = SensorsConfig.AccountType.QQ.getValue();
                            SensorsConfig.requestId = SensorsUtils.getInstance().buildRequestId("third_login");
                            SensorsConfig.isThirdLogin = true;
                            final LoginInfo.UserSource userSource = new LoginInfo.UserSource();
                            userSource.setUserType(UmengConfig.UserSource.QQ);
                            executeLogin(UserSystemAPI.qqLogin(openID, accessToken, SensorsConfig.requestId, from, guestId), userSource);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SensorsUtils.getInstance().reportPpThirdLoginState("qq", "ERROR_CODE" + e.getMessage());
                        }
                    }
                }

                @Override
                public void onError(UiError e) {
                    SensorsUtils.getInstance().reportPpThirdLoginState("qq", "ERROR_CODE" + e.errorMessage);
                    PromptUtils.dismissLoadingDialog();
                    CommandCenter.getInstance().sendToModule(new Command(CommandID.LOGIN_FINISHED,
                            new CommonResult(ResultCode.ERROR_CODE_QQERROR.getCode())), ModuleID.USER_SYSTEM);
                }

                @Override
                public void onCancel() {
                    SensorsUtils.getInstance().reportPpThirdLoginState("qq", "");
                    PromptUtils.dismissLoadingDialog();
                    CommandCenter.getInstance().sendToModule(new Command(CommandID.LOGIN_FINISHED,
                            new CommonResult(ResultCode.ERROR_CODE_QQCANCEL.getCode())), ModuleID.USER_SYSTEM);
                }

                @Override
                public void onWarning(int i) {

                }
            };
        }
        tencent.login(activity, "all", uiListener);
    }

    /**
     * Only hands the arguments and a new, empty Bundle to XiaomiOAuthorize. No Sensors state or
     * user source is set here.
     */
    public void xiaomiLogin(Activity activity, Long appId, String redirectURL, Integer reqCode) {
        Bundle bundle = new Bundle();
        XiaomiOAuthorize.a(activity, appId, redirectURL, bundle, reqCode);
    }

    /**
     * Finishes a Xiaomi login from an access token and open id that the caller already holds. The
     * source is tagged XIAOMI and marked third-party before executeLogin runs.
     */
    public void useXiaoMiTokenLogin(String accessToken, String openId, String from, String guestId) {
        SensorsConfig.loginAccountType = SensorsConfig.AccountType.XIAOMI.getValue();
        SensorsConfig.requestId = SensorsUtils.getInstance().buildRequestId("third_login");
        SensorsConfig.isThirdLogin = true;
        final LoginInfo.UserSource userSource = new LoginInfo.UserSource();
        userSource.setUserType(UmengConfig.UserSource.XIAOMI);
        executeLogin(UserSystemAPI.xiaomiLogin(accessToken, openId, SensorsConfig.requestId, from, guestId), userSource);
    }

    /**
     * Same pattern for Sina Weibo, with SINA_WEIBO as the account type. No command is bound to
     * this method in registerCommands.
     */
    public void useSinaWeiboTokenLogin(String userId, String token, final String from, final String guestId) {
        SensorsConfig.loginAccountType = SensorsConfig.AccountType.SINA_WEIBO.getValue();
        SensorsConfig.requestId = SensorsUtils.getInstance().buildRequestId("third_login");
        SensorsConfig.isThirdLogin = true;
        final LoginInfo.UserSource userSource = new LoginInfo.UserSource();
        userSource.setUserType(UmengConfig.UserSource.QQ);
        executeLogin(UserSystemAPI.sinaWeiboLogin(userId, token, SensorsConfig.requestId, from, guestId), userSource);
    }

    /**
     * Switches to a cached account. If nobody is logged in, or the logged-in user is the cached
     * one, it goes straight to the refresh. If a different user is logged in, that session is
     * logged out and the cache cleared first.
     */
    public void loginByCache(final LoginInfo loginInfo) {
        // 使用cache中存储的refreshToken执行登陆操作
        SensorsConfig.loginAccountType = SensorsConfig.AccountType.LOCAL.getValue();
        // Example: logged in as user 5 with a cached LoginInfo for user 7 makes the condition
        // false, so logoutAndClearCache runs. User 7's refresh token is then read from the
        // LoginInfo argument.
        if (!(UserUtils.isLoggedIn() && UserUtils.getUserId() != loginInfo.getUserInfoResult().getData().getId())) {
            refreshTokenForLogin(loginInfo.getRefreshToken(), loginInfo.getUserSource());
        } else {
            UserUtils.logoutAndClearCache(false, "loginByCache");
            refreshTokenForLogin(loginInfo.getRefreshToken(), loginInfo.getUserSource());
        }
    }

    /**
     * Skips the token request and goes straight to user info, using whatever access token is
     * already stored. The source comes from the first cached LoginInfo, which onLoginSuccess keeps
     * as the most recent login. When nothing is cached, a new UserSource is used instead.
     */
    public void loginWhenAppStart(String source) {
        // 在应用程序启动时通过之前的登陆信息执行登陆操作
        SensorsConfig.loginAccountType = SensorsConfig.AccountType.LOCAL.getValue();
        List<LoginInfo> loginInfoList = Cache.getLoginInfos();
        LoginInfo.UserSource userSource = new LoginInfo.UserSource();
        if (loginInfoList != null && loginInfoList.size() > 0) {
            userSource = loginInfoList.get(0).getUserSource();
        }
        fetchUserInfoAndLogin(userSource);
    }

    /**
     * Common first step for credential logins. It adds the device_id parameter and runs the token
     * request. On success it reports the result, saves the token, fetches user info and reports
     * the location. On failure it finishes the login through onLoginFailure and then reports.
     */
    private void executeLogin(final Request<AccessTokenResult> request, final LoginInfo.UserSource userSource) {
        request.addParam("device_id", EnvironmentUtils.GeneralParameters.getDeviceId());
        request.execute(new RequestCallback<AccessTokenResult>() {
            @Override
            public void onRequestFailure(AccessTokenResult result) {
                handleFailure(result);
            }

            @Override
            public void onRequestSuccess(AccessTokenResult result) {
                handleSuccess(result);
            }

            void handleSuccess(AccessTokenResult accessTokenResult) {
                // Called on success too; reportLoginError only reports for third-party or ONELOGIN
                // sources.
                reportLoginError(userSource, "SUCCESS");
                saveAccessToken(accessTokenResult);
                fetchUserInfoAndLogin(userSource);
                SensorsUtils.getInstance().reportLongitudeLatitude();
            }


            void handleFailure(AccessTokenResult result) {
                onLoginFailure(result, userSource);
                reportLoginError(userSource, "ERROR_CODE_MMJY" + result.getServerMsg());
            }
        });
    }

    // Reports the login result only for third-party and one-click logins
    private void reportLoginError(LoginInfo.UserSource userSource, String msg) {
        // The channel label comes from the static loginAccountType: WEIXIN and QQ each get their
        // own label, and any other type, one-click mobile included, goes under mobile. Every
        // branch prefixes msg, so a success is sent as ERROR_CODE_MMJYSUCCESS.
        if (SensorsConfig.isThirdLogin || UmengConfig.UserSource.ONELOGIN.name().equals(userSource.getUserType().name())) {
            if (SensorsConfig.AccountType.WEIXIN.getValue().equals(SensorsConfig.loginAccountType)) {
                SensorsUtils.getInstance().reportPpThirdLoginState("", "ERROR_CODE_MMJY" + msg);
            } else if (SensorsConfig.AccountType.QQ.getValue().equals(SensorsConfig.loginAccountType)) {
                SensorsUtils.getInstance().reportPpThirdLoginState("qq", "ERROR_CODE_MMJY" + msg);
            } else {
                SensorsUtils.getInstance().reportPpThirdLoginState("mobile", "ERROR_CODE_MMJY" + msg);
            }
        }
    }

    /**
     * Saves the login and finishes it. When a refresh token is present, the account moves to the
     * head of the cached LoginInfo list, so the list stays ordered by most recent login. Example:
     * with [A, B, C] cached and C logging in again, the list becomes [C, A, B]; a new user D gives
     * [D, A, B, C].
     */
    private void onLoginSuccess(UserInfoResult userInfoResult, String name, String encryptPassword, final LoginInfo.UserSource userSource) {
        LogUtils.logInfo("UserSystem", "doPostLoginSuccess");

        // 存储登陆信息
        String refreshToken = UserUtils.getRefreshToken();
        if (!TextUtils.isEmpty(refreshToken)) {
            List<LoginInfo> loginList = Cache.getLoginInfos();
            // Cache may hold no list yet, so an empty one is started.
            if (loginList == null) {
                loginList = new ArrayList<LoginInfo>();
            }
            // 查找是否已经存在该用户
            LoginInfo loginInfo = UserUtils.findLoginInfo(loginList, userInfoResult.getData().getId());
            if (loginInfo == null) {
                loginInfo = new LoginInfo(userInfoResult);
                // 如果没有就使用最新的用户登陆信息
                loginList.add(0, loginInfo);
            } else {
                // Removing and then adding at index 0 moves the existing entry to the front
                // instead of adding a second entry for the same user.
                loginList.remove(loginInfo);
                // 如果有，就把原来的用户删了，放在最新的
                loginList.add(0, loginInfo);
            }

            // Source, refresh token and latest user info are updated on both new and existing
            // entries.
            loginInfo.setUserSource(userSource);
            loginInfo.setRefreshToken(refreshToken);
            loginInfo.setUserInfoResult(userInfoResult);
            // Credentials are stored only when both name and password are non-empty, and the
            // password first passes through SecurityUtils.RC4.encrypt.
            if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(encryptPassword)) {
                loginInfo.setUserName(name);
                // 加密保存
                loginInfo.setEncryptPassword(SecurityUtils.RC4.encrypt(encryptPassword));
            }
            Cache.setLoginInfos(loginList);
        }

        // 记录新注册用户
        if (userInfoResult.getData().getFirstLogin()) {
            // A first login is counted as a new registration in the Umeng event.
            MobclickAgent.onEvent(BaseApplication.getApplication(), "新注册用户三天内发言率", "新注册用户数");
        }

        PPLoginCheckFlint loginCheckFlint = PropertiesUtils.getLoginCheckFlint();
        // The scene type from PropertiesUtils is reported with 1 for success; onLoginFailure
        // reports the same scene with 0.
        SensorsUtils.getInstance().reportLoginScenarios(loginCheckFlint.getSceneType(), 1);

        // 完成登陆
        completeLogin(userInfoResult, userSource);
        // The user id is set on NBSAppAgent only after completeLogin returns.
        NBSAppAgent.setUserIdentifier(String.valueOf(userInfoResult.getData().getId()));
    }

    /**
     * Fans a successful login out in a fixed order: WebSocket connect, crash-report user id,
     * cached user info, login report, mode loading, mobile binding, daily login, IM token and
     * Sensors properties. Then come the LOGIN_FINISHED and REQUEST_USER_INFO_SUCCESS commands,
     * tracking, and finally the Zego user.
     */
    private void completeLogin(UserInfoResult userInfoResult, LoginInfo.UserSource userSource) {
        // String form of the id for CrashReport.setUserId.
        String userId = "" + userInfoResult.getData().getId();
        PPSocketManager.connectWebSocket(PP_SOCKET_ID);
        CrashReport.setUserId(userId);
        // 更新UserInfoResult
        Cache.setUserInfo(userInfoResult);
        // 登录上报
        if (userInfoResult.getData() != null) {
            long id = userInfoResult.getData().getId();
            // Ids of zero or below are not reported.
            if (id > 0) {
                WYReportHelper.reportLogin(id);
            }
        }
        // 加载审核
        ReviewModeManager.getInstance().loadReviewMode();
        // 更新绑定信息
        requestMobileBindInfo();

        // 更新每日登陆信息
        doDayLogin(userInfoResult.getData().getId());

        // The dialog closes before the IM request and the finish commands, so listeners of
        // LOGIN_FINISHED find it already dismissed.
        PromptUtils.dismissLoadingDialog();
        // 在融云上线
        requestImToken();
        SensorsAutoTrackUtils.getInstance().registerAppProperties(null, userInfoResult.getData().getId());//埋点公共属性
        // These three commands go through send with no target module, unlike the finish commands
        // below, which are addressed to USER_SYSTEM.
        CommandCenter.getInstance().send(new Command(CommandID.REQUEST_PROPERTIES_PUBLIC));
        CommandCenter.getInstance().send(new Command(CommandID.REQUEST_PROPERTIES_HYBRID_LINK));
        CommandCenter.getInstance().send(new Command(CommandID.REQUEST_PROPERTIES_MEME_PUBLIC));
        // 登陆完成通知
        CommandCenter.getInstance().sendToModule(new Command(CommandID.LOGIN_FINISHED, new CommonResult(userInfoResult.getCode(), userInfoResult)), ModuleID.USER_SYSTEM);
        // LOGIN_FINISHED carries the user-info code and result. This command carries nothing, so
        // its listeners must read the user from the cache.
        CommandCenter.getInstance().sendToModule(new Command(CommandID.REQUEST_USER_INFO_SUCCESS), ModuleID.USER_SYSTEM);
        // trackLoginEvents reads the first-login flag through UserUtils.getUserInfoResult() rather
        // than from its argument, so it runs after Cache.setUserInfo above has stored the new
        // user.
        trackLoginEvents(true, userSource, userInfoResult);
        // zego登录
        setZegoUser(userInfoResult.getData().getId());
    }

    /**
     * A positive id becomes the Zego user id unchanged. Otherwise the id is Meme_Android_ followed
     * by the current time in milliseconds. The name is the id plus -Android. Example: id 42 gives
     * 42 and 42-Android, while id 0 at time 1000 gives Meme_Android_1000 and
     * Meme_Android_1000-Android.
     */
    private void setZegoUser(long id) {
        long time = System.currentTimeMillis();
        String userId, userName;
        try {
            if (id <= 0){
                userId = "Meme_Android_" + time;
            }else {
                userId = id + "";
            }
        } catch (Exception e) {
            userId = "Meme_Android_" + time;
        }
        userName = userId + "-Android";
        LogUtils.logError("StreamManager","" + userId + "==userName：" + userName);
        ZegoLiveRoom.setUser(userId,userName);
    }

    /**
     * Failure end for executeLogin and the user-info step. It closes the dialog, reports the scene
     * with 0, and sends LOGIN_FINISHED with the failing result's code and the result itself.
     */
    private void onLoginFailure(BaseResult result, LoginInfo.UserSource userSource) {
        PromptUtils.dismissLoadingDialog();
        PPLoginCheckFlint loginCheckFlint = PropertiesUtils.getLoginCheckFlint();
        SensorsUtils.getInstance().reportLoginScenarios(loginCheckFlint.getSceneType(), 0);
        CommandCenter.getInstance().sendToModule(new Command(CommandID.LOGIN_FINISHED, new CommonResult(result.getCode(), result)), ModuleID.USER_SYSTEM);
    }


    /**
     * Reports the finished login to Umeng and Sensors Data; completeLogin passes true for
     * isSuccess. It reads the static account type and third-party flag left by whichever entry
     * method started the login.
     */
    private void trackLoginEvents(boolean isSuccess, LoginInfo.UserSource userSource, UserInfoResult userInfoResult) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("用户登录状态", isSuccess ? "" : "");
        // The user type's description goes into the Umeng event map.
        map.put("", userSource.getUserType().getDescription());
        MobclickAgent.onEvent(BaseApplication.getApplication(), "用户登录注册状态", map);

        try {
            // Only a positive user id is linked. When the Sensors anonymous id is set and differs
            // from the user id string, it is reset, and then trackSignUp is called with the user
            // id string. Example: anonymous id abc and user 42 cause a reset followed by
            // trackSignUp with 42.
            if (UserUtils.getUserId() > 0) {
                String MemeId = SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).getAnonymousId();
                if (StringUtils.isNotEmpty(MemeId) && !StringUtils.isEqual(MemeId, UserUtils.getUserId() + EMPTY)) {
                    SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).resetAnonymousId();
                }
                SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).trackSignUp(UserUtils.getUserId() + EMPTY);             //注册
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A registration is reported only for a first login that is not third-party, using the
        // registerAccountType set by the mobile routes.
        if (UserUtils.getUserInfoResult().getData().getFirstLogin() && !SensorsConfig.isThirdLogin) {
            SensorsUtils.getInstance().reportRegister(SensorsConfig.registerAccountType, userInfoResult);
        }

        // Sent for every successful login, with the account type and third-party flag left by the
        // entry method.
        SensorsUtils.getInstance().reportLogin(SensorsConfig.loginAccountType, SensorsConfig.isThirdLogin);

    }


    /**
     * Refreshes the cached user info when an access token exists. Success is announced with
     * REQUEST_USER_INFO_SUCCESS and failure with REQUEST_USER_INFO_FAIL. With no token nothing is
     * sent and neither command fires.
     */
    public void updateUserInfo() {
        String token = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(token)) {
            UserSystemAPI.requestUserInfo(token).executeWithToken(UserUtils.getAccessToken(),
                    new RequestCallback<UserInfoResult>() {
                        @Override
                        public void onRequestFailure(UserInfoResult result) {
                            handleFailure(result);
                        }

                        @Override
                        public void onRequestSuccess(UserInfoResult result) {
                            handleSuccess(result);
                        }

                        void handleSuccess(UserInfoResult userInfoResult) {
                            // Captured before Cache.setUserInfo, so LevelUtils.checkLevelChange
                            // compares the previous state with the new one.
                            final UserInfoResult oldResult = UserUtils.getUserInfoResult();
                            Cache.setUserInfo(userInfoResult);
                            LevelUtils.checkLevelChange(oldResult, userInfoResult);
                            CommandCenter.getInstance().sendToModule(new Command(CommandID.REQUEST_USER_INFO_SUCCESS),
                                    ModuleID.USER_SYSTEM);
                        }


                        void handleFailure(UserInfoResult result) {
                            AppUtils.handleResultCode(result.getCode());
                            CommandCenter.getInstance().sendToModule(new Command(CommandID.REQUEST_USER_INFO_FAIL),
                                    ModuleID.USER_SYSTEM);
                        }
                    });
        }
    }

    public void requestFavoriteStars() {
        requestFavoriteStars(false);
    }

    public void requestFavoriteStarsForce() {
        requestFavoriteStars(true);
    }

    public void requestFavoriteStars(boolean forceCheck) {
    }

    /**
     * Sends the daily-login request for userId when the stored time for that user is at or before
     * today's midnight. It then records today's midnight in the per-user map and writes the map
     * back to Cache. Without an access token nothing is sent or recorded.
     */
    public void doDayLogin(Long userId) {
        Map<Long, Long> userIdLastLoginTimeMap = Cache.getDayLogin();
        if (userIdLastLoginTimeMap == null) {
            userIdLastLoginTimeMap = new HashMap<>();
        }
        // The map is keyed by user id, so each account on the device keeps its own last
        // daily-login time.
        long lastTime = ReflectUtils.convert(userIdLastLoginTimeMap.get(userId), Long.class);
        // Start of the current day in milliseconds, from DateUtils.startOfDay.
        long todayStart = DateUtils.startOfDay(System.currentTimeMillis()).getTime();
        //上次登录时间小于等于今天的零点
        if (lastTime <= todayStart) {
            String token = UserUtils.getAccessToken();
            if (!StringUtils.isEmpty(token)) {
                // The callback is null, so the outcome is not checked, and the day is recorded as
                // soon as the request is sent.
                PublicAPI.dayLogin(token).executeWithToken(UserUtils.getAccessToken(), null);
                userIdLastLoginTimeMap.put(userId, todayStart);
                Cache.setDayLogin(userIdLastLoginTimeMap);
            }
        }
    }

    /**
     * Overload without a callback action; it passes the EMPTY constant as callBackAction.
     */
    public void addFavoriteStar(final Context context, final Long starId, final String starName, final String pic,
                                final String picUrl, final Integer starLevel, final Long fansCount,
                                final Boolean isLive, final Finance finance) {
        addFavoriteStar(context, starId, starName, pic, picUrl, starLevel, fansCount, isLive, finance, EMPTY);
    }

    /**
     * 关注
     */
    public void addFavoriteStar(final Context context, final Long starId, final String starName, final String pic,
                                final String picUrl, final Integer starLevel, final Long fansCount,
                                final Boolean isLive, final Finance finance, final String callBackAction) {
        // Follows a star when an access token exists. On success the star is added to the front of
        // the cached follow list as a FavStar.Room built from the arguments, and the change is
        // announced through DataChangeNotification and ADD_FAV_STAR_SUCCESS. Without a token
        // nothing is sent.
        String token = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(token)) {
            UserSystemAPI.addFavStar(token, starId)
                    .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestFailure(BaseResult result) {
                            // The follow-failure toast always shows; internet_error follows only
                            // when AppUtils.handleResultCode returns false for the code.
                            PromptUtils.showToastResource(com.welnotix.android.framework.R.string.focus_star_fail);
                            if (!AppUtils.handleResultCode(result.getCode())) {
                                PromptUtils.showToastResource(com.welnotix.android.framework.R.string.internet_error);
                            }
                            // Failure listeners get the bare callBackAction, while success
                            // listeners get it inside a FavCallBack together with the star id.
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ADD_FOLLOWING_FAIL, callBackAction);
                            CommandCenter.getInstance().sendToModule(new Command(CommandID.ADD_FAV_STAR_FAIL, starId),
                                    ModuleID.USER_SYSTEM);
                        }

                        @Override
                        public void onRequestSuccess(BaseResult result) {
                            lastFavUpdateTime = System.currentTimeMillis();
                            FavStarListResult favStar = Cache.getFavStarList();
                            // With no cached list yet, a new FavStarListResult holding a new
                            // FavStar is created to add to.
                            if (favStar == null) {
                                favStar = new FavStarListResult();
                                favStar.setData(new FavStar());
                            }

                            FavStar.Room room = new FavStar.Room();
                            room.setNickName(starName);
                            room.setPic(pic);
                            room.setFinance(finance);
                            room.setIsLive(isLive);
                            // starId fills both the star id and the room id of the cached entry.
                            room.setStarId(starId);
                            room.setId(starId);
                            room.setPicUrl(picUrl);
                            room.setVisitorCount(starLevel);
                            room.setFollowers(fansCount);

                            FavStar.StarInfo star = new FavStar.StarInfo();
                            star.setRoom(room);
                            // Index 0 puts the newest follow first. The list is then written both
                            // to Cache and through AppUtils.cacheFavStars.
                            favStar.getData().getStarInfoList().add(0, star);
                            Cache.setFavStarList(favStar);
                            AppUtils.cacheFavStars(favStar);
                            String space = context.getString(com.welnotix.android.framework.R.string.space);
                            // Seven copies of the space string come before the success text: three
                            // double spaces plus one single.
                            String doubleSpace = space + space;
                            PromptUtils.showToast(doubleSpace + doubleSpace + doubleSpace + space
                                    + context.getString(com.welnotix.android.framework.R.string.focus_star_success));

                            final FavCallBack favCallBack = new FavCallBack();
                            favCallBack.setStarId(starId);
                            favCallBack.setCallBackAction(callBackAction);
                            DataChangeNotification.getInstance().notifyDataChanged(
                                    IssueKey.ADD_FOLLOWING_SUCCESS, favCallBack);

                            CommandCenter.getInstance().sendToModule(
                                    new Command(CommandID.ADD_FAV_STAR_SUCCESS, starId), ModuleID.USER_SYSTEM);

                            // Sensors notice event. user_memeid is added only for a positive user
                            // id and videoChannel only when it is set, and the star id is sent as
                            // both starId and roomId. JSON errors are printed and ignored.
                            try {
                                JSONObject json = new JSONObject();
                                if (UserUtils.getUserId() > 0) {
                                    json.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                                }
                                json.put("client_type", "Android");
                                json.put("starName", starName);
                                json.put("starId", String.valueOf(starId));
                                json.put("roomId", String.valueOf(starId));
                                if (!TextUtils.isEmpty(SensorsConfig.videoChannel)) {
                                    json.put("videoChannel", SensorsConfig.videoChannel);
                                }
                                SensorsUtils.trackEvent("notice", json);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Unfollows a star. Only a null token returns early; otherwise the request goes out with the
     * current token.
     */
    public void delFavoriteStar(final Long starId) {
        if (UserUtils.getAccessToken() == null) {
            return;
        }
        UserSystemAPI.delFavStar(UserUtils.getAccessToken(), starId)
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestFailure(BaseResult result) {
                        PromptUtils.showToastResource(com.welnotix.android.framework.R.string.unfocus_star_fail);
                        // internet_error shows only when handleResultCode did not handle the code
                        // and the result says the server could not be reached. addFavoriteStar
                        // needs only the first of these conditions.
                        if (!AppUtils.handleResultCode(result.getCode()) && result.isUnableConnectServer()) {
                            PromptUtils.showToastResource(com.welnotix.android.framework.R.string.internet_error);
                        }
                        CommandCenter.getInstance().sendToModule(
                                new Command(CommandID.DEL_FAV_STAR_FAIL, starId), ModuleID.USER_SYSTEM);
                    }

                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        lastFavUpdateTime = System.currentTimeMillis();

                        // Rooms whose star id matches are removed from the cached list, which is
                        // then stored again in both places. With no cached list, only the toast
                        // and the notifications follow.
                        FavStarListResult favStar = Cache.getFavStarList();
                        if (favStar != null) {
                            for (int i = 0; i < favStar.getData().getStarInfoList().size(); i++) {
                                if (favStar.getData().getStarInfoList().get(i).getRoom().getStarId() == starId) {
                                    favStar.getData().getStarInfoList().remove(i);
                                }
                            }

                            Cache.setFavStarList(favStar);
                            AppUtils.cacheFavStars(favStar);
                        }
                        PromptUtils.showToastResource(com.welnotix.android.framework.R.string.unfocus_star_success);


                        final FavCallBack favCallBack = new FavCallBack();
                        favCallBack.setStarId(starId);
                        // Announced first with DEL_FAVORITE_STAR and a FavCallBack holding only
                        // the star id, then with DEL_FAV_STAR_SUCCESS.
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DEL_FAVORITE_STAR, favCallBack);
                        CommandCenter.getInstance().sendToModule(new Command(CommandID.DEL_FAV_STAR_SUCCESS, starId),
                                ModuleID.USER_SYSTEM);
                    }
                });
    }

    /**
     * Loads the gift bag with the current token, caches the result and sends
     * REQUEST_BAG_GIFTS_SUCCESS. Failures only reach AppUtils.handleResultCode and send no failure
     * command.
     */
    public void requestBagGifts() {
        String token = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(token)) {
            GiftAPI.bagGifts(token).executeWithToken(token, new RequestCallback<BagGiftResult>() {
                @Override
                public void onRequestFailure(BagGiftResult result) {
                    AppUtils.handleResultCode(result.getCode());
                }

                @Override
                public void onRequestSuccess(BagGiftResult result) {
                    Cache.setBagGiftList(result);
                    CommandCenter.getInstance().sendToModule(new Command(CommandID.REQUEST_BAG_GIFTS_SUCCESS), ModuleID.USER_SYSTEM);
                }
            });
        }
    }

    public void requestFriendList() {
    }

    public void getUserProfile() {
    }

    public void requestAddFriend(final Long starId, final String commentText) {
    }

    /**
     * Takes one location fix. A valid fix is uploaded through uploadCoordinate, passed to
     * syncPosition and set on NBSAppAgent; an invalid one calls syncPosition with zero
     * coordinates. Locating stops after the first callback in either case.
     */
    public void uploadUserLocation() {
        final BDLBSManager lbsManager = BDLBSManager.getInstance(BaseApplication.getApplication());
        lbsManager.startLocating(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (lbsManager.isValidLocation(location)) {
                    uploadCoordinate(location.w(), location.v(), location.R());
                    syncPosition(location.w(), location.v(), location.T(), location.S());
                    NBSAppAgent.setLatLng(location.v(),location.w());
                }else {
                    syncPosition(0, 0, "", "");
                }

                // 上传完毕后停止
                lbsManager.stopLocating();
            }
        });

    }

    /**
     * Uploads the coordinate and city with the access token and is skipped without one. Both
     * callbacks are empty, so the outcome is never observed.
     */
    private void uploadCoordinate(double latitude, double longitude, String city) {
        String token = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(token)) {
            UserSystemAPI.uploadLocation(token, latitude, longitude, city).executeWithToken(UserUtils.getAccessToken(),
                    new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestFailure(BaseResult result) {
                            // do nothing
                        }

                        @Override
                        public void onRequestSuccess(BaseResult result) {
                            // do nothing
                        }
                    });
        }
    }

    public void syncPosition(double latitude, double longitude, String province, String city) {
        // do nothing
    }

    /**
     * Fetches account info with the current token. Success caches the result before sending
     * REQUEST_ACCOUNT_INFO_SUCCESS. Both the success and the failure command carry the code and
     * the result in a CommonResult.
     */
    public void requestAccountInfo() {
        String token = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(token)) {
            UserSystemAPI.requestAccountInfo(token).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<AccountInfoResult>() {
                @Override
                public void onRequestFailure(AccountInfoResult result) {
                    handleFailure(result);
                }

                @Override
                public void onRequestSuccess(AccountInfoResult result) {
                    handleSuccess(result);
                }

                void handleSuccess(AccountInfoResult result) {
                    Cache.setAccountInfo(result);
                    final Command command = new Command(CommandID.REQUEST_ACCOUNT_INFO_SUCCESS,
                            new CommonResult(result.getCode(), result));
                    CommandCenter.getInstance().sendToModule(
                            command, ModuleID.USER_SYSTEM);
                }


                void handleFailure(AccountInfoResult result) {
                    CommandCenter.getInstance().sendToModule(
                            new Command(CommandID.REQUEST_ACCOUNT_INFO_FAIL,
                                    new CommonResult(result.getCode(), result)),
                            ModuleID.USER_SYSTEM);
                }

            });
        }
    }

    /**
     * Called from completeLogin after every login. It caches the mobile binding status and then
     * calls UserUtils.refreshMobileBindStatus. Failures are ignored, and without a token nothing
     * is sent.
     */
    public void requestMobileBindInfo() {
        String token = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(token)) {
            UserSystemAPI.requestMobileBindStatus(token).execute(new RequestCallback<MobileBindStatusResult>() {
                @Override
                public void onRequestFailure(MobileBindStatusResult result) {
                    handleFailure(result);
                }

                @Override
                public void onRequestSuccess(MobileBindStatusResult result) {
                    handleSuccess(result);
                }

                void handleSuccess(MobileBindStatusResult result) {
                    Cache.setMobileBindStatus(result);
                    UserUtils.refreshMobileBindStatus();
                }

                void handleFailure(MobileBindStatusResult result) {
                    // nothing to do
                }
            });
        }
    }


    /**
     * Sends a share count for a star room. Success and failure alike reset the
     * star_room_id_share_record preference to 0.
     */
    public void requestStarRoomShareRecord(Long starId, Integer shareCount) {
        String token = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(token)) {
            UserSystemAPI.requestStarRoomShareRecord(token, starId, shareCount).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestFailure(BaseResult result) {
                    Preferences.edit().putLong("star_room_id_share_record", 0).apply();
                }

                @Override
                public void onRequestSuccess(BaseResult result) {
                    Preferences.edit().putLong("star_room_id_share_record", 0).apply();
                }
            });
        }

    }

    /**
     * Connects the IM client after login. Without an access token the session is handled as
     * expired with ERROR_CODE_1505. Otherwise the IM token is requested with the retry count set
     * to 3, and a token that arrives is passed to RongImHelper.connect.
     */
    public void requestImToken() {
        if (TextUtils.isEmpty(UserUtils.getAccessToken())) {
            UserUtils.processAccessTokenExpired(ResultCode.ERROR_CODE_1505.getCode());
            return;
        }
        // APIConfig.getSecretByEnv(true) supplies the key passed to requestImToken.
        String appKey = APIConfig.getSecretByEnv(true);
        LogUtils.logInfo("Rong_Helper_Upgrade", "request im token, use appKey:" + appKey);

        // Both callbacks cast the BaseResult to ImTokenResult, so this request must produce that
        // type.
        UserSystemAPI.requestImToken(appKey).setRetryTimes(3).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestFailure(BaseResult result) {
                handleFailure((ImTokenResult) result);
            }

            @Override
            public void onRequestSuccess(BaseResult result) {
                handleSuccess((ImTokenResult) result);
            }


            public void handleSuccess(ImTokenResult imTokenResult) {
                // A success without a token is handled as an error. The result as JSON, or nothing
                // for a null result, plus the connect attempt count is reported to MemeReporter,
                // and to SensorsUtils with code 1.
                if (imTokenResult != null && !TextUtils.isEmpty(imTokenResult.getToken())) {
                    // 连接
                    RongImHelper.getInstance().connect(imTokenResult.getToken());
                } else {
                    String value = "";
                    if (imTokenResult != null) {
                        value = JSONUtils.toJson(imTokenResult);
                    }

                    EventParam eventParam = new EventParam();
                    eventParam.setEvent("im_rongyun");
                    eventParam.setEvent_type("im_connect_error");
                    eventParam.setContent(value + RongImHelper.getInstance().getConnectAttempts());
                    MemeReporter.getInstance().reportError(eventParam);

                    SensorsUtils.getInstance().reportImConnectError("server", 1, value);
                }
            }


            public void handleFailure(ImTokenResult result) {
                // Request failures report the result as JSON, or the text onRequestFailure when
                // the result is null, with code 2, so this case can be told apart from a tokenless
                // success.
                String value = "onRequestFailure";
                if (result != null) {
                    value = JSONUtils.toJson(result);
                }

                EventParam eventParam = new EventParam();
                eventParam.setEvent("im_rongyun");
                eventParam.setEvent_type("im_connect_error");
                eventParam.setContent(value + RongImHelper.getInstance().getConnectAttempts());
                MemeReporter.getInstance().reportError(eventParam);

                SensorsUtils.getInstance().reportImConnectError("server", 2, value);

            }
        });
    }

    @Override
    public long timeOutInMills() {
        // Three hours: 3 × 60 × 60 × 1000 = 10,800,000 ms.
        return 3 * 60 * 60 * 1000;
    }
}
