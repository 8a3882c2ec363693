/*
 * Builds, without sending, the request objects for recharge and payment calls and for coupon
 * lookups. Two shapes recur. GET requests go against the API or coupon base URL, with their fields
 * chained on as query parameters. JSON POST requests go against the pay base URL, with a
 * JSONObject body while access_token and the common Sensors parameter are appended to the URL.
 * Most order-creating builders set three retries; weixinAppPay, getFirstRecharge and the coupon
 * queries set none here. All shared state is static constant paths and keys, so each method stands
 * alone and the caller executes the returned Request.
 */
package com.welnotix.android.cloudapi;

import android.text.TextUtils;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.config.CardType;
import com.welnotix.android.cloudapi.data.AlipayOrderNumber;
import com.welnotix.android.cloudapi.result.CouponListResult;
import com.welnotix.android.cloudapi.result.CouponOrderResult;
import com.welnotix.android.cloudapi.result.DataResult;
import com.welnotix.android.cloudapi.result.FirstRecharge;
import com.welnotix.android.cloudapi.result.PaypalResult;
import com.welnotix.android.cloudapi.result.QueryCouponBaseInfoResult;
import com.welnotix.android.cloudapi.result.QueryCouponCountResult;
import com.welnotix.android.cloudapi.result.QueryCouponRemindResult;
import com.welnotix.android.cloudapi.result.RedPacketUserInfoResult;
import com.welnotix.android.cloudapi.result.SZFPayResult;
import com.welnotix.android.cloudapi.result.UnionpayOrderNumberResult;
import com.welnotix.android.cloudapi.result.WePayAppResult;
import com.welnotix.android.framework.support.sensors.SensorsConfig;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.ChangeNingmengResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.PostFormRequest;
import com.welnotix.android.sdk.lib.request.PostJsonRequest;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.util.UrlUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 支付接口相关
 */
public final class PayAPI {

    /**
     * The Alipay, WeChat, UnionPay and orders paths are joined to APIConfig.getPayUrl() with a
     * "/". The other paths are passed as a separate argument next to the API or coupon base URL.
     */
    private static final String alipayMobilePath = "alipay/mobile";

    private static final String alipaySignPath = "alipay/sign";

    private static final String alipayUnSignPath = "alipay/un-sign";

    private static final String ordersPath = "orders";

    private static final String weixinAppPath = "weixin/app";

    private static final String unionpayAppPath = "unionpay/app";

    private static final String firstChargePath = "user/first_charge";

    private static final String shenzhoufuOrderPath = "shenzhoufu/order_mobile";

    private static final String paypalOrderPath = "paypal/order";

    /**
     * The red-packet cash account paths of the withdraw screen, on the pay base URL.
     */
    private static final String redPacketUserInfoPath = "red_packet/account";
    private static final String changeNingmengItemsPath = "red_packet/exchange_items";
    private static final String withdrawLimitPath = "red_packet/withdraw_limit";
    private static final String changeNingmengPath = "red_packet/exchange";
    private static final String withdrawCashPath = "red_packet/withdraw";

    /**
     * These four coupon paths are resolved against APIConfig.getCouponUrl(), not the API or pay
     * URL.
     */
    private static final String queryUserCouponPath = "coupon/query_user_coupon";
    private static final String queryUsableCouponCountPath = "coupon/query_usable_coupon_count";
    private static final String queryUserCouponRemindPath = "coupon/query_user_coupon_remind";
    private static final String queryUserCouponNumPath = "coupon/query_user_coupon_num";

    /**
     * Query-parameter names shared by several builders; the server reads these exact strings, so
     * changing a value changes what is sent on the wire.
     */
    private static final String idParamKey = "_id";
    private static final String amountKey = "amount";
    private static final String rateKey = "rate";
    private static final String customKey = "custom";
    private static final String typeKey = "type";
    private static final String cardInfoKey = "cardInfo";

    private static final int carrierType = 0;//运营商卡
    private static final int nonCarrierType = 1;//非运营商卡

    /**
     * 获取神州付卡订单（附带 rate=new 参数）。
     */
    public static Request<SZFPayResult> createShenzhoufuOrderWithRate(long userId, CardType cardType, String cardInfo, int amount) {
        // Reuses the plain builder so both variants send identical fields; addParam returns the
        // request, so rate=new is simply one more query parameter on top.
        final Request<SZFPayResult> request = createShenzhoufuOrder(userId, cardType, cardInfo, amount);
        return request.addParam(rateKey, "new");
    }

    /**
     * 获取神州付卡订单。
     */
    public static Request<SZFPayResult> createShenzhoufuOrder(long userId, CardType cardType, String cardInfo, int amount) {
        // Type is derived by identity comparison: CardType.YIDONG, LIANTONG or DIANXIN give 0,
        // while any other card type gives 1. A null cardType fails all three == checks and also
        // gives 1; for example LIANTONG yields type 0.
        int type;

        if (cardType == CardType.YIDONG || cardType == CardType.LIANTONG || cardType == CardType.DIANXIN) {
            //运营商卡
            type = carrierType;
        } else {
            //非运营商卡
            type = nonCarrierType;
        }

        // The common Sensors value is turned into a string with + "" before being added. User id,
        // type, card info and amount follow as query parameters, and no retry count is set on this
        // request.
        return new GetMethodRequest<>(SZFPayResult.class, APIConfig.getApiUrl(), shenzhoufuOrderPath)
                .addParam(SensorsConfig.COMMON_PARAM_KEY, SensorsConfig.COMMON_PARAM_VALUE + "")
                .addParam(idParamKey, userId)
                .addParam(typeKey, type)
                .addParam(cardInfoKey, cardInfo)
                .addParam(amountKey, amount);
    }

    /**
     * 获取支付宝订单号。
     */
    public static Request<AlipayOrderNumber> createAlipayOrder(String token, String amount, String couponId, String extentions, String bisinessType, String bisinessParams, boolean isAgree) {
        // The body always carries amount, extentions, appid and name; the remaining keys are added
        // only when their inputs call for it.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("amount", amount);
            jsonObject.put("extentions", extentions);
            jsonObject.put("appid", "YOUR_ALIPAY_APP_ID");
            jsonObject.put("name", "星河-柠檬充值");
            // auto_renew is written only when isAgree is true, so the server never receives it as
            // false; the same flag picks the sign endpoint below.
            if (isAgree) {
                jsonObject.put("auto_renew", isAgree);
            }
            // couponId is checked only for null, so an empty string is still sent as coupon_id,
            // whereas the two bisiness fields below are skipped when null or empty.
            if (couponId != null) {
                jsonObject.put("coupon_id", couponId);
            }
            if (!TextUtils.isEmpty(bisinessType)) {
                jsonObject.put("bisiness_type", bisinessType);
            }
            if (!TextUtils.isEmpty(bisinessParams)) {
                jsonObject.put("bisiness_params", bisinessParams);
            }

        } catch (Exception ex) {
            //no op
        }
        // isAgree chooses the endpoint: true gives "<payUrl>/alipay/sign", false gives
        // "<payUrl>/alipay/mobile".
        String url = APIConfig.getPayUrl() + "/" + (isAgree ? alipaySignPath : alipayMobilePath);

        // The token and the common Sensors parameter travel on the URL rather than in the JSON
        // body; the map is built fresh on every call.
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", token);
        params.put(SensorsConfig.COMMON_PARAM_KEY, SensorsConfig.COMMON_PARAM_VALUE + "");
        url = UrlUtils.appendParams(url, params);
        return new PostJsonRequest<>(AlipayOrderNumber.class, url, jsonObject).setRetryCount(3);
    }

    /**
     * 取消支付宝签约
     */
    public static Request<BaseResult> alipayUnSign() {
        // Unlike the order builders, this reads the token itself from UserUtils.getAccessToken()
        // when the request is built, and sends no common Sensors parameter; it is a GET with three
        // retries.
        String url = APIConfig.getPayUrl() + "/" + alipayUnSignPath;

        Map<String, Object> params = new HashMap<>();
        params.put("access_token", UserUtils.getAccessToken());
        url = UrlUtils.appendParams(url, params);
        return new GetMethodRequest<>(BaseResult.class, url).setRetryCount(3);
    }

    /**
     * 获取PayPal订单
     */
    public static Request<PaypalResult> createPaypalOrder(long userId, String nickName) {
        // The nickname goes in the custom query parameter next to the user id, on the API base
        // URL.
        return new GetMethodRequest<>(PaypalResult.class, APIConfig.getApiUrl(), paypalOrderPath)
                .addParam(SensorsConfig.COMMON_PARAM_KEY, SensorsConfig.COMMON_PARAM_VALUE + "")
                .addParam(idParamKey, userId)
                .addParam(customKey, nickName)
                .setRetryCount(3);
    }

    /**
     * Builds a UnionPay order as a JSON POST with amount placed as a BigDecimal. extentions is
     * included only when non-empty, unlike the Alipay body where it is always put.
     */
    public static Request<UnionpayOrderNumberResult> createUnionpayOrder(String token, BigDecimal amount, String couponId, String extentions) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("amount", amount);
            if (!TextUtils.isEmpty(extentions)) {
                jsonObject.put("extentions", extentions);
            }
            if (couponId != null) {
                jsonObject.put("coupon_id", couponId);
            }
        } catch (Exception ex) {
            //no op
        }
        String url = APIConfig.getPayUrl() + "/" + unionpayAppPath;

        Map<String, Object> params = new HashMap<>();
        params.put("access_token", token);
        params.put(SensorsConfig.COMMON_PARAM_KEY, SensorsConfig.COMMON_PARAM_VALUE + "");
        url = UrlUtils.appendParams(url, params);
        return new PostJsonRequest<>(UnionpayOrderNumberResult.class, url, jsonObject).setRetryCount(3);
    }

    /**
     * The token is appended as a path segment after user/first_charge rather than sent as an
     * access_token parameter.
     */
    public static Request<FirstRecharge> getFirstRecharge(String token) {
        return new GetMethodRequest<>(FirstRecharge.class, APIConfig.getApiUrl(), firstChargePath).appendPath(token);
    }

    /**
     * Pages through the user's coupons; pageNo is passed through unchanged as page_no, with no
     * bounds check here.
     */
    public static Request<CouponListResult> queryUserCoupons(int pageNo, String token) {
        return new GetMethodRequest<>(CouponListResult.class, APIConfig.getCouponUrl(), queryUserCouponPath)
                .addParam("access_token", token)
                .addParam("page_no", pageNo);
    }

    /**
     * amount is taken as a String and sent unchanged as a query parameter alongside the token.
     */
    public static Request<QueryCouponCountResult> queryUsableCouponCount(String amount, String token) {
        return new GetMethodRequest<>(QueryCouponCountResult.class, APIConfig.getCouponUrl(), queryUsableCouponCountPath)
                .addParam("access_token", token)
                .addParam(amountKey, amount);
    }

    public static Request<QueryCouponRemindResult> queryCouponRemind(String token) {
        return new GetMethodRequest<>(QueryCouponRemindResult.class, APIConfig.getCouponUrl(), queryUserCouponRemindPath)
                .addParam("access_token", token);
    }

    /**
     * This request goes to coupon/query_user_coupon_num with only the token as a parameter.
     */
    public static Request<QueryCouponBaseInfoResult> queryCouponBaseInfo(String token) {
        return new GetMethodRequest<>(QueryCouponBaseInfoResult.class, APIConfig.getCouponUrl(), queryUserCouponNumPath)
                .addParam("access_token", token);
    }

    /**
     * Creates an order on the generic orders path with pay_type WEIXIN_APP. couponId is only
     * null-checked, while the bisiness fields are skipped when null or empty.
     */
    /** Same as createWeixinOrder (the pay manager's call form). */
    public static Request<CouponOrderResult> createWeixinCouponOrder(String token, BigDecimal amount, String couponId,
                                                                     String extentions, String bisinessType,
                                                                     String bisinessParams) {
        return createWeixinOrder(token, amount, couponId, extentions, bisinessType, bisinessParams);
    }

    /** Same as weixinAppPay. */
    public static Request<WePayAppResult> createWeixinAppPay(String token, String tradeId, String appid, String bisinessType,
                                                             String bisinessParams) {
        return weixinAppPay(token, tradeId, appid, bisinessType, bisinessParams);
    }

    /** Same as alipayUnSign. */
    public static Request<BaseResult> queryAlipayUnSign() {
        return alipayUnSign();
    }

    public static Request<CouponOrderResult> createWeixinOrder(String token,
                                                               BigDecimal amount,
                                                               String couponId,
                                                               String extentions,
                                                               String bisinessType,
                                                               String bisinessParams) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("pay_type", "WEIXIN_APP");
            jsonObject.put("name", "购买柠檬");
            jsonObject.put("amount", amount);
            // extentions is put unconditionally; on Android, JSONObject.put with a null value
            // removes the key instead of storing null.
            jsonObject.put("extentions", extentions);
            if (couponId != null) {
                jsonObject.put("coupon_id", couponId);
            }
            if (!TextUtils.isEmpty(bisinessType)) {
                jsonObject.put("bisiness_type", bisinessType);
            }
            if (!TextUtils.isEmpty(bisinessParams)) {
                jsonObject.put("bisiness_params", bisinessParams);
            }
        } catch (Exception ex) {
            //no op
        }
        String url = APIConfig.getPayUrl() + "/" + ordersPath;

        Map<String, Object> params = new HashMap<>();
        params.put("access_token", token);
        params.put(SensorsConfig.COMMON_PARAM_KEY, SensorsConfig.COMMON_PARAM_VALUE + "");
        url = UrlUtils.appendParams(url, params);
        return new PostJsonRequest<>(CouponOrderResult.class, url, jsonObject).setRetryCount(3);
    }


    /**
     * 红包现金账户（微信是否绑定、现金余额），提现页用。
     */
    public static Request<RedPacketUserInfoResult> getRedPacketUserInfo(String token) {
        return new GetMethodRequest<>(RedPacketUserInfoResult.class, APIConfig.getPayUrl(), redPacketUserInfoPath)
                .addParam("access_token", token);
    }

    /**
     * 现金兑换柠檬的档位（金额、柠檬数、剩余个数）。
     */
    public static Request<ChangeNingmengResult> getChangeNingmengItems(String token) {
        return new GetMethodRequest<>(ChangeNingmengResult.class, APIConfig.getPayUrl(), changeNingmengItemsPath)
                .addParam("access_token", token);
    }

    /**
     * 提现门槛（元），在 data 里。
     */
    public static Request<DataResult> getWithdrawLimit(String token) {
        return new GetMethodRequest<>(DataResult.class, APIConfig.getPayUrl(), withdrawLimitPath)
                .addParam("access_token", token);
    }

    /**
     * 用 amount 元现金兑换该档位的柠檬。
     */
    public static Request<BaseResult> changeNingmeng(String token, String amount) {
        return new PostFormRequest<>(BaseResult.class, APIConfig.getPayUrl(), changeNingmengPath)
                .addParam("access_token", token)
                .addParam(amountKey, amount);
    }

    /**
     * 把 amount 元现金提现到绑定的微信。
     */
    public static Request<BaseResult> withdrawCash(String token, BigDecimal amount) {
        return new PostFormRequest<>(BaseResult.class, APIConfig.getPayUrl(), withdrawCashPath)
                .addParam("access_token", token)
                .addParam(amountKey, amount);
    }

    /**
     * @param tradeId 微信订单号
     * @param appid 微信在此APP的appid
     */
    public static Request<WePayAppResult> weixinAppPay(String token, String tradeId, String appid, String bisinessType, String bisinessParams) {
        // The body carries trade_id and appid plus the optional bisiness fields. The URL gets only
        // access_token, with no common Sensors parameter and no retry count set here.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("trade_id", tradeId);
            jsonObject.put("appid", appid);
            if (!TextUtils.isEmpty(bisinessType)) {
                jsonObject.put("bisiness_type", bisinessType);
            }
            if (!TextUtils.isEmpty(bisinessParams)) {
                jsonObject.put("bisiness_params", bisinessParams);
            }
        } catch (Exception ex) {
            //no op
        }
        String url = APIConfig.getPayUrl() + "/" + weixinAppPath;

        Map<String, Object> params = new HashMap<>();
        params.put("access_token", token);
        url = UrlUtils.appendParams(url, params);
        return new PostJsonRequest<>(WePayAppResult.class, url, jsonObject);
    }
}
