/*
 * The "result" JSON of a paid Alipay order: the trade response it wraps.
 */
package com.welnotix.android.pay_platform.alipay;

public class AliPayInfo {
    private AlipayTradeAppPayResponse alipay_trade_app_pay_response;
    private String sign;
    private String sign_type;

    public AlipayTradeAppPayResponse getAlipay_trade_app_pay_response() {
        return alipay_trade_app_pay_response;
    }

    public String getSign() {
        return sign;
    }

    public String getSign_type() {
        return sign_type;
    }
}
