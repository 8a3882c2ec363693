/*
 * Phone recharge cards accepted by card pay (China Mobile, Unicom, Telecom): name, hint and icon.
 */
package com.welnotix.android.cloudapi.config;

import com.valmenix.yuanquan.R;

public enum CardType {
    YIDONG("移动充值卡", "中国移动充值卡", R.drawable.data_pay_card_yidong),
    LIANTONG("联通充值卡", "中国联通充值卡", R.drawable.data_pay_card_liantong),
    DIANXIN("电信充值卡", "中国电信充值卡", R.drawable.data_pay_card_dianxin);

    private final String name;
    private final String hint;
    private final int iconRes;

    CardType(String name, String hint, int iconRes) {
        this.name = name;
        this.hint = hint;
        this.iconRes = iconRes;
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
}
