/*
 * Ways to pay in the recharge screen: display name, hint, icon, the unit shown next to amounts and
 * the rate from that unit to yuan.
 */
package com.welnotix.android.cloudapi.config;

import com.valmenix.yuanquan.R;

public enum PayType {
    WCHATPAY("微信支付", "推荐微信用户使用", R.drawable.data_pay_wechat, "元", 1),
    ALIPAY("支付宝", "推荐支付宝用户使用", R.drawable.data_pay_alipay, "元", 1),
    BANK("银行卡", "支持储蓄卡和信用卡", R.drawable.data_pay_bank, "元", 1),
    PAYPAL("PayPal", "使用PayPal账户支付", R.drawable.data_pay_paypal, "美元", 7);

    private final String name;
    private final String hint;
    private final int iconRes;
    private final String unitText;
    private final int exchangeRate;

    PayType(String name, String hint, int iconRes, String unitText, int exchangeRate) {
        this.name = name;
        this.hint = hint;
        this.iconRes = iconRes;
        this.unitText = unitText;
        this.exchangeRate = exchangeRate;
    }

    public String getName() {
        return name;
    }

    public String getHint() {
        return hint;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getUnitText() {
        return unitText;
    }

    public int getExchangeRate() {
        return exchangeRate;
    }

    /** Preset amounts (yuan) offered on the recharge screen; a fresh copy, callers may replace entries. */
    public String[] getSupportMoney() {
        return new String[]{"6", "30", "50", "98", "298", "518"};
    }

    /** Name of the channel for statistics. */
    public String typeName() {
        return name;
    }

    /** Rate from this channel's unit to yuan. */
    public int exchangeRate() {
        return exchangeRate;
    }
}
