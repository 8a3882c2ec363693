/*
 * Request builders for the user system: a user's archive (profile card) by id, the Geetest
 * captcha switch and challenge. SESSION_ID names this app run in share and report texts.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.GeeTestInfoResult;
import com.welnotix.android.cloudapi.result.UserArchiveResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.request.ValidUnameResult;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.cloudapi.result.AccessTokenResult;
import com.welnotix.android.cloudapi.result.AccountInfoResult;
import com.welnotix.android.cloudapi.result.BindNumberGiftResult;
import com.welnotix.android.cloudapi.result.ChatDayCountResult;
import com.welnotix.android.cloudapi.result.FirstChargeResult;
import com.welnotix.android.cloudapi.result.GeeTestInfoResult;
import com.welnotix.android.cloudapi.result.HornResult;
import com.welnotix.android.cloudapi.result.ImTokenResult;
import com.welnotix.android.cloudapi.result.MobileBindStatusResult;
import com.welnotix.android.cloudapi.result.SmsCodeResult;
import com.welnotix.android.cloudapi.result.UploadTokenResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.cloudapi.result.WXAccessTokenResult;
import com.welnotix.android.sdk.lib.request.PostFormRequest;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.SecurityUtils;

import java.util.Map;

/**
 * Each builder here returns an unsent request on the user API url, except fetchUserArchive, which
 * uses the main API url. GET builders go through get, form posts through post, and each adds its
 * fields by chaining calls on the returned request.
 */
public class UserSystemAPI {

    private static final String USER_ARCHIVE_PATH = "user/archive";
    private static final String GEETEST_INFO_PATH = "geetest/info";

    /** One id per app run. */
    public static final String SESSION_ID = java.util.UUID.randomUUID().toString();


    /** Id of the current login session (sent with reports after a login). */

    /** The bank card a star fills in for withdrawals. */
    public static class BankInfoParam {
        /**
         * These four fields of the bank card form are each copied into the request by updateBank.
         */
        private String bankUserName;
        private String bankId;
        private String bank;
        private String bankBranch;

        public String getBankUserName() { return bankUserName; }
        public void setBankUserName(String bankUserName) { this.bankUserName = bankUserName; }
        public String getBankId() { return bankId; }
        public void setBankId(String bankId) { this.bankId = bankId; }
        public String getBank() { return bank; }
        public void setBank(String bank) { this.bank = bank; }
        public String getBankBranch() { return bankBranch; }
        public void setBankBranch(String bankBranch) { this.bankBranch = bankBranch; }
    }

    /**
     * These shared builders leave each endpoint to supply only its result class, path and fields.
     */
    private static <R extends com.welnotix.android.sdk.lib.request.BaseResult> Request<R> get(Class<R> cls, String path) {
        return new GetMethodRequest<R>(cls, APIConfig.getUserApiUrl(), path);
    }

    private static <R extends com.welnotix.android.sdk.lib.request.BaseResult> Request<R> post(Class<R> cls, String path) {
        // This builds a form post on the user API url; its fields are added by the caller.
        return new PostFormRequest<R>(cls, APIConfig.getUserApiUrl(), path);
    }

    private static Request<AccessTokenResult> loginRequest(String path, String requestId, String from, String guestId) {
        // Every login route shares these four fields. The device id is read from EnvironmentUtils
        // at build time, and from and guestId are passed as null by the plain username logins.
        return post(AccessTokenResult.class, path).addParam("request_id", requestId).addParam("from", from)
                .addParam("guest_id", guestId).addParam("device_id", EnvironmentUtils.GeneralParameters.getDeviceId());
    }

    // ---- login (every login answers an AccessTokenResult) ----

    public static Request<AccessTokenResult> login(String username, String password, String requestId) {
        // The plain password is hashed with MD5 here, so callers pass it as typed. The other
        // username logins expect an already encoded password.
        return loginRequest("login", requestId, null, null).addParam("username", username)
                .addParam("password", SecurityUtils.MD5.md5(password));
    }

    public static Request<AccessTokenResult> loginWithEncodedPassword(String username, String encodePassword, String from,
                                                                     String guestId, String requestId) {
        // The password is sent exactly as given, with no hashing, together with the promoter
        // values from and guestId.
        return loginRequest("login", requestId, from, guestId).addParam("username", username).addParam("password", encodePassword);
    }

    public static Request<AccessTokenResult> loginWithParams(String username, String encodePassword, Map<String, Object> params,
                                                            String requestId) {
        // The fixed login fields go in first; the caller's extra entries are added after them.
        Request<AccessTokenResult> request = loginRequest("login", requestId, null, null).addParam("username", username)
                .addParam("password", encodePassword);
        if (params != null) {
            // Each map entry becomes one more field, with its value passed as an Object. A null
            // map adds nothing.
            for (Map.Entry<String, Object> e : params.entrySet()) request.addParam(e.getKey(), e.getValue());
        }
        return request;
    }

    /**
     * Phone login: by one-pass token (no code) or by phone number and SMS code. The callers pass
     * (mobile, isChina, code, from, guestId): the SMS screens send the promoter ids as from and
     * guestId, the one-pass login sends its from and guestId there with no code.
     */
    public static Request<AccessTokenResult> mobileLogin(String mobile, Boolean isChina, String code,
                                                        String from, String guestId, String requestId) {
        return loginRequest("mobile/login", requestId, from, guestId).addParam("mobile", mobile)
                .addParam("is_china", isChina).addParam("code", code);
    }

    public static Request<AccessTokenResult> oneLogin(String token, String from, String guestId, String requestId) {
        // This uses the one_login path with only the one-pass token on top of the shared login
        // fields.
        return loginRequest("one_login", requestId, from, guestId).addParam("token", token);
    }

    public static Request<AccessTokenResult> qqLogin(String openId, String accessToken, String requestId, String from, String guestId) {
        // The QQ and WeChat logins take openId before accessToken in their parameters.
        return loginRequest("qq/login", requestId, from, guestId).addParam("openid", openId).addParam("access_token", accessToken);
    }

    public static Request<AccessTokenResult> wxLogin(String openId, String accessToken, String requestId, String from, String guestId) {
        return loginRequest("weixin/login", requestId, from, guestId).addParam("openid", openId).addParam("access_token", accessToken);
    }

    public static Request<AccessTokenResult> xiaomiLogin(String accessToken, String openId, String requestId, String from, String guestId) {
        // Unlike qqLogin and wxLogin, this takes the access token as its first argument and the
        // open id second.
        return loginRequest("xiaomi/login", requestId, from, guestId).addParam("access_token", accessToken).addParam("openid", openId);
    }

    public static Request<AccessTokenResult> sinaWeiboLogin(String userId, String token, String requestId, String from, String guestId) {
        // The user id is sent under the uid field name.
        return loginRequest("weibo/login", requestId, from, guestId).addParam("uid", userId).addParam("access_token", token);
    }

    public static Request<AccessTokenResult> refreshAccessToken(String refreshToken) {
        // This bypasses loginRequest, so the refresh carries no request id, promoter fields or
        // device id.
        return post(AccessTokenResult.class, "refresh_token").addParam("refresh_token", refreshToken);
    }

    public static Request<WXAccessTokenResult> requestWXAccessToken(String appId, String secret, String code) {
        // An authorization code is exchanged by GET with a fixed grant_type value of
        // authorization_code.
        return get(WXAccessTokenResult.class, "weixin/access_token").addParam("appid", appId).addParam("secret", secret)
                .addParam("code", code).addParam("grant_type", "authorization_code");
    }

    public static Request<WXAccessTokenResult> fetchWeixinAccessToken(String appId, String secret, String code) {
        // This alias builds exactly the same request as requestWXAccessToken.
        return requestWXAccessToken(appId, secret, code);
    }

    public static Request<BaseResult> bindWeixin(String openId, String accessToken, String source, String promoterId,
                                                 String promoterUserId) {
        // Binding posts the promoter id and promoter user id along with the open id and token.
        return post(BaseResult.class, "weixin/bind").addParam("openid", openId).addParam("access_token", accessToken)
                .addParam("source", source).addParam("promoter_id", promoterId).addParam("promoter_user_id", promoterUserId);
    }

    public static Request<GeeTestInfoResult> fetchGeeTestInfo() {
        // The captcha challenge is fetched by GET on geetest/register with no fields.
        return get(GeeTestInfoResult.class, "geetest/register");
    }

    // ---- SMS codes, phone binding, passwords ----

    public static Request<SmsCodeResult> requestBankCode(String mobile, String nationCode) {
        // The bank SMS code identifies the phone by mobile number plus nation code rather than an
        // is_china flag.
        return post(SmsCodeResult.class, "sms/bank").addParam("mobile", mobile).addParam("nation_code", nationCode);
    }

    public static Request<BindNumberGiftResult> bindMobile(String accessToken, boolean isChina, String mobile, String code) {
        // bindMobile and completeMobileInfo send the same four fields and differ only in path:
        // mobile/bind versus mobile/complete.
        return post(BindNumberGiftResult.class, "mobile/bind").addParam("access_token", accessToken).addParam("is_china", isChina)
                .addParam("mobile", mobile).addParam("code", code);
    }

    public static Request<BindNumberGiftResult> completeMobileInfo(String accessToken, boolean isChina, String mobile, String code) {
        return post(BindNumberGiftResult.class, "mobile/complete").addParam("access_token", accessToken).addParam("is_china", isChina)
                .addParam("mobile", mobile).addParam("code", code);
    }

    public static Request<MobileBindStatusResult> requestMobileBindStatus(String accessToken) {
        // This GET carries only the access token and answers with the phone binding state.
        return get(MobileBindStatusResult.class, "mobile/status").addParam("access_token", accessToken);
    }

    public static Request<BaseResult> checkPhoneRegistered(String mobile) {
        // Only the mobile number is sent, with no access token, so this works before login.
        return get(BaseResult.class, "mobile/registered").addParam("mobile", mobile);
    }

    public static Request<BaseResult> changePassword(String accessToken, String oldPassword, String newPassword) {
        // Both the old and the new password are hashed with MD5 here, so callers pass them as
        // typed.
        return post(BaseResult.class, "password/change").addParam("access_token", accessToken)
                .addParam("old_password", SecurityUtils.MD5.md5(oldPassword)).addParam("new_password", SecurityUtils.MD5.md5(newPassword));
    }

    public static Request<BaseResult> resetPassword(String mobile, boolean isChina, String code, String password) {
        // The new password is hashed here; the SMS code is sent as given.
        return post(BaseResult.class, "password/reset").addParam("mobile", mobile).addParam("is_china", isChina)
                .addParam("code", code).addParam("password", SecurityUtils.MD5.md5(password));
    }

    // ---- user info and account ----

    public static Request<UserInfoResult> requestUserInfo(String accessToken) {
        return get(UserInfoResult.class, "user/info").addParam("access_token", accessToken);
    }

    public static Request<UserInfoResult> fetchUserInfo(String accessToken) {
        // This alias builds exactly the same request as requestUserInfo.
        return requestUserInfo(accessToken);
    }

    public static Request<AccountInfoResult> requestAccountInfo(String accessToken) {
        return get(AccountInfoResult.class, "user/account").addParam("access_token", accessToken);
    }

    public static Request<ImTokenResult> requestImToken(String appKey) {
        // This is keyed by the app key alone, with no access token.
        return get(ImTokenResult.class, "im/token").addParam("app_key", appKey);
    }

    public static Request<ChatDayCountResult> requestChatDayCount(String accessToken) {
        return get(ChatDayCountResult.class, "im/chat-day-count").addParam("access_token", accessToken);
    }

    public static Request<FirstChargeResult> fetchFirstCharge(String accessToken) {
        return get(FirstChargeResult.class, "user/first_charge").addParam("access_token", accessToken);
    }

    public static Request<HornResult> requestHorn(String accessToken) {
        return get(HornResult.class, "user/horn").addParam("access_token", accessToken);
    }

    public static Request<BaseResult> setVipHiding(String accessToken, boolean hiding) {
        // The hiding value is sent as a boolean field on a form post.
        return post(BaseResult.class, "user/vip_hiding").addParam("access_token", accessToken).addParam("hiding", hiding);
    }

    public static Request<BaseResult> uploadLocation(String accessToken, Object latitude, Object longitude, String city) {
        // Latitude and longitude are typed as Object, so callers may pass numbers or strings. The
        // city is sent as free text.
        return post(BaseResult.class, "user/location").addParam("access_token", accessToken).addParam("latitude", latitude)
                .addParam("longitude", longitude).addParam("city", city);
    }

    public static Request<BaseResult> updateBank(String accessToken, BankInfoParam param) {
        // The access token is always added. With a null param the request carries only the token
        // and no bank fields.
        Request<BaseResult> request = post(BaseResult.class, "user/bank").addParam("access_token", accessToken);
        if (param != null) {
            request.addParam("bank_user_name", param.getBankUserName()).addParam("bank_id", param.getBankId())
                    .addParam("bank", param.getBank()).addParam("bank_branch", param.getBankBranch());
        }
        return request;
    }

    // ---- favourite stars, photos, whispers, shares ----

    public static Request<BaseResult> addFavStar(String accessToken, Object starId) {
        // Follow and unfollow both use GET with the same two fields and differ only in path.
        return get(BaseResult.class, "follow/add").addParam("access_token", accessToken).addParam("star_id", starId);
    }

    public static Request<BaseResult> delFavStar(String accessToken, Object starId) {
        return get(BaseResult.class, "follow/del").addParam("access_token", accessToken).addParam("star_id", starId);
    }

    public static Request<UploadTokenResult> fetchUploadPhotoToken(String accessToken) {
        return get(UploadTokenResult.class, "photo/upload_token").addParam("access_token", accessToken);
    }

    public static Request<BaseResult> addPhoto(String accessToken, String url, String shortUrl) {
        // The photo is added with both its url and short url. Deleting and praising later name it
        // by short_url alone.
        return post(BaseResult.class, "photo/add").addParam("access_token", accessToken).addParam("url", url).addParam("short_url", shortUrl);
    }

    public static Request<BaseResult> deletePhoto(String accessToken, String shortUrl) {
        return post(BaseResult.class, "photo/del").addParam("access_token", accessToken).addParam("short_url", shortUrl);
    }

    public static Request<BaseResult> praisePhoto(String accessToken, String shortUrl) {
        return post(BaseResult.class, "photo/praise").addParam("access_token", accessToken).addParam("short_url", shortUrl);
    }

    public static Request<BaseResult> sendWhisper(String accessToken, Object toId, Object roomId, String msg) {
        // The recipient id goes under the field name to, alongside the room id and the message
        // text.
        return post(BaseResult.class, "whisper/send").addParam("access_token", accessToken).addParam("to", toId)
                .addParam("room_id", roomId).addParam("msg", msg);
    }

    public static Request<BaseResult> requestStarRoomShareRecord(String accessToken, Object starId, Object shareCount) {
        // The share count is sent under the field name count.
        return post(BaseResult.class, "share/star_room").addParam("access_token", accessToken).addParam("star_id", starId)
                .addParam("count", shareCount);
    }

    /** Checks a meme number (user name) the login screen was given; parsed as ValidUnameResult. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Request<BaseResult> validUname(String uname) {
        // Going through the raw Request type lets this ValidUnameResult request be returned as
        // Request<BaseResult>. The response is still parsed into ValidUnameResult, the class given
        // to the constructor.
        Request request = new GetMethodRequest<ValidUnameResult>(ValidUnameResult.class,
                APIConfig.getUserApiUrl(), "user/valid_uname").addParam("uname", uname);
        return (Request<BaseResult>) request;
    }

    public static Request<UserArchiveResult> fetchUserArchive(long userId) {
        // The cast to Object boxes the user id before it goes to appendPath. The id becomes a path
        // segment after user/archive on the main API url.
        return new GetMethodRequest<UserArchiveResult>(UserArchiveResult.class,
                APIConfig.getMainApiUrl(), USER_ARCHIVE_PATH).appendPath((Object) userId);
    }
    // ---- account: user info, SMS codes, mobile binding, passwords (account and settings screens)





















    public static Request<com.welnotix.android.cloudapi.result.SmsCodeResult> sendSmsCodeByType(
            com.welnotix.android.cloudapi.config.SmsCodeType type, String nationCode, String mobile, java.util.Map<String, Object> params) {
        // These fields are added with addFormField rather than addParam, and type.getValue()
        // supplies the code type.
        Request<com.welnotix.android.cloudapi.result.SmsCodeResult> r = new com.welnotix.android.sdk.lib.request.PostFormRequest<>(
                com.welnotix.android.cloudapi.result.SmsCodeResult.class, APIConfig.getUserApiUrl(), "sms/send")
                .addFormField("mobile", mobile).addFormField("nation_code", nationCode).addFormField("type", type.getValue());
        // Extra fields from the caller are added after the fixed three.
        addAll(r, params);
        return r;
    }

    /** SMS code of the newer flow; type is the screen's KEY_* value. */
    public static Request<com.welnotix.android.cloudapi.result.SmsCodeResult> sendNewSmsCode(boolean isChina, String mobile, com.welnotix.android.cloudapi.config.SmsCodeType type,
                                                                                            java.util.Map<String, Object> params) {
        // This differs from sendSmsCodeByType in path (sms/send_code) and in sending an is_china
        // flag in place of the nation code.
        Request<com.welnotix.android.cloudapi.result.SmsCodeResult> r = new com.welnotix.android.sdk.lib.request.PostFormRequest<>(
                com.welnotix.android.cloudapi.result.SmsCodeResult.class, APIConfig.getUserApiUrl(), "sms/send_code")
                .addFormField("mobile", mobile).addFormField("is_china", isChina).addFormField("type", type.getValue());
        addAll(r, params);
        return r;
    }

    private static void addAll(Request<?> request, java.util.Map<String, Object> params) {
        // A null map adds nothing; otherwise each entry becomes one form field, in the map's
        // iteration order.
        if (params != null) {
            for (java.util.Map.Entry<String, Object> e : params.entrySet()) {
                request.addFormField(e.getKey(), e.getValue());
            }
        }
    }
}
