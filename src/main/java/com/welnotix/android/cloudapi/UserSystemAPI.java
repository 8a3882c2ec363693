/*
 * Request builders for the user system: a user's archive (profile card) by id.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.UserArchiveResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.Request;

public class UserSystemAPI {

    private static final String USER_ARCHIVE_PATH = "user/archive";

    public static Request<UserArchiveResult> fetchUserArchive(long userId) {
        return new GetMethodRequest<UserArchiveResult>(UserArchiveResult.class,
                APIConfig.getMainApiUrl(), USER_ARCHIVE_PATH).appendPath((Object) userId);
    }
    // ---- account: user info, SMS codes, mobile binding, passwords (account and settings screens)

    public static Request<com.welnotix.android.cloudapi.result.UserInfoResult> fetchUserInfo(String accessToken) {
        return new GetMethodRequest<>(com.welnotix.android.cloudapi.result.UserInfoResult.class,
                APIConfig.getUserApiUrl(), "user/info").addParam("access_token", accessToken);
    }

    /** SMS code for a login, bind, reset or verify step (type.getValue() tells which). */
    public static Request<com.welnotix.android.cloudapi.result.SmsCodeResult> sendSmsCodeByType(
            com.welnotix.android.cloudapi.config.SmsCodeType type, String nationCode, String mobile, java.util.Map<String, Object> params) {
        Request<com.welnotix.android.cloudapi.result.SmsCodeResult> r = new com.welnotix.android.sdk.lib.request.PostFormRequest<>(
                com.welnotix.android.cloudapi.result.SmsCodeResult.class, APIConfig.getUserApiUrl(), "sms/send")
                .addFormField("mobile", mobile).addFormField("nation_code", nationCode).addFormField("type", type.getValue());
        addAll(r, params);
        return r;
    }

    /** SMS code for binding a bank card to the given number. */
    public static Request<com.welnotix.android.cloudapi.result.SmsCodeResult> requestBankCode(String mobile, String nationCode) {
        return new com.welnotix.android.sdk.lib.request.PostFormRequest<>(com.welnotix.android.cloudapi.result.SmsCodeResult.class,
                APIConfig.getUserApiUrl(), "sms/bank").addFormField("mobile", mobile).addFormField("nation_code", nationCode);
    }

    /** SMS code of the newer flow; type is the screen's KEY_* value. */
    public static Request<com.welnotix.android.cloudapi.result.SmsCodeResult> sendNewSmsCode(boolean isChina, String mobile, com.welnotix.android.cloudapi.config.SmsCodeType type,
                                                                                            java.util.Map<String, Object> params) {
        Request<com.welnotix.android.cloudapi.result.SmsCodeResult> r = new com.welnotix.android.sdk.lib.request.PostFormRequest<>(
                com.welnotix.android.cloudapi.result.SmsCodeResult.class, APIConfig.getUserApiUrl(), "sms/send_code")
                .addFormField("mobile", mobile).addFormField("is_china", isChina).addFormField("type", type.getValue());
        addAll(r, params);
        return r;
    }

    public static Request<com.welnotix.android.sdk.lib.request.BaseResult> resetPassword(String mobile, boolean isChina, String code, String password) {
        return new com.welnotix.android.sdk.lib.request.PostFormRequest<>(com.welnotix.android.sdk.lib.request.BaseResult.class,
                APIConfig.getUserApiUrl(), "password/reset").addFormField("mobile", mobile).addFormField("is_china", isChina)
                .addFormField("code", code).addFormField("password", password);
    }

    public static Request<com.welnotix.android.sdk.lib.request.BaseResult> changePassword(String accessToken, String oldPassword, String newPassword) {
        return new com.welnotix.android.sdk.lib.request.PostFormRequest<>(com.welnotix.android.sdk.lib.request.BaseResult.class,
                APIConfig.getUserApiUrl(), "password/change").addFormField("access_token", accessToken)
                .addFormField("old_password", oldPassword).addFormField("password", newPassword);
    }

    public static Request<com.welnotix.android.cloudapi.result.BindNumberGiftResult> bindMobile(String accessToken, boolean isChina, String mobile, String code) {
        return new com.welnotix.android.sdk.lib.request.PostFormRequest<>(com.welnotix.android.cloudapi.result.BindNumberGiftResult.class,
                APIConfig.getUserApiUrl(), "mobile/bind").addFormField("access_token", accessToken).addFormField("is_china", isChina)
                .addFormField("mobile", mobile).addFormField("code", code);
    }

    /** Binds the number to an account that had none (a profile completion step). */
    public static Request<com.welnotix.android.cloudapi.result.BindNumberGiftResult> completeMobileInfo(String accessToken, boolean isChina, String mobile, String code) {
        return new com.welnotix.android.sdk.lib.request.PostFormRequest<>(com.welnotix.android.cloudapi.result.BindNumberGiftResult.class,
                APIConfig.getUserApiUrl(), "user/complete_mobile").addFormField("access_token", accessToken).addFormField("is_china", isChina)
                .addFormField("mobile", mobile).addFormField("code", code);
    }

    public static Request<com.welnotix.android.sdk.lib.request.BaseResult> bindWeixin(String openId, String wxAccessToken, String source,
                                                                                      String promoterId, String promoterUserId) {
        return new com.welnotix.android.sdk.lib.request.PostFormRequest<>(com.welnotix.android.sdk.lib.request.BaseResult.class,
                APIConfig.getUserApiUrl(), "third/bind_weixin").addFormField("open_id", openId).addFormField("token", wxAccessToken)
                .addFormField("source", source).addFormField("promoter_id", promoterId).addFormField("promoter_user_id", promoterUserId);
    }

    /** Whether a number already has an account (before finding a password by phone). */
    public static Request<com.welnotix.android.sdk.lib.request.BaseResult> checkPhoneRegistered(String mobile) {
        return new GetMethodRequest<>(com.welnotix.android.sdk.lib.request.BaseResult.class,
                APIConfig.getUserApiUrl(), "user/mobile_registered").addParam("mobile", mobile);
    }

    /** The user's broadcast horn count. */
    public static Request<com.welnotix.android.cloudapi.result.HornResult> requestHorn(String accessToken) {
        return new GetMethodRequest<>(com.welnotix.android.cloudapi.result.HornResult.class,
                APIConfig.getUserApiUrl(), "user/horn").addParam("access_token", accessToken);
    }

    private static void addAll(Request<?> request, java.util.Map<String, Object> params) {
        if (params != null) {
            for (java.util.Map.Entry<String, Object> e : params.entrySet()) {
                request.addFormField(e.getKey(), e.getValue());
            }
        }
    }
}
