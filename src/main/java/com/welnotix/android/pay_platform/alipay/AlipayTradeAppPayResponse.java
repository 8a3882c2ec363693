/*
 * Alipay's answer for one app-pay trade: the merchant's order number and the amount paid.
 */
package com.welnotix.android.pay_platform.alipay;

public class AlipayTradeAppPayResponse {
    private String code;
    private String msg;
    private String app_id;
    private String out_trade_no;
    private String trade_no;
    private String total_amount;
    private String seller_id;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public String getTotal_amount() {
        return total_amount;
    }
}
