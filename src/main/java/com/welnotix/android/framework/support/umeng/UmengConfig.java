/*
 * Event values sent to Umeng analytics: where a user came from (login channel), room share
 * channels, pay modes, settings page items and the bank-account completion steps.
 */
package com.welnotix.android.framework.support.umeng;

public final class UmengConfig {

    private UmengConfig() {
    }

    /** Login channel of a user. */
    public enum UserSource {
        OFFICIAL("官方账号"),
        QQ("QQ"),
        WeiXin("微信"),
        XIAOMI("小米"),
        ONELOGIN("一键登录"),
        ONEPASS("本机号码校验");

        private final String value;

        UserSource(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** The source's display name (same as getValue). */
        public String getDescription() {
            return value;
        }
    }

    /** Where a room was shared to. */
    public enum RoomShareType {
        WECHAT_SHARE("微信好友"),
        WECHAT_FRIEND_SHARE("微信朋友圈"),
        QQ_SHARE("QQ好友"),
        QQ_ZONE_SHARE("QQ空间"),
        MEME_FRIEND("站内好友"),
        COPY_LINK("复制链接");

        private final String value;

        RoomShareType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** How a recharge was paid. */
    public enum PayModeType {
        Alipay("支付宝"),
        WechatPay("微信支付"),
        BankCard("银行卡");

        private final String value;

        PayModeType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Items of the settings page, with the event id each tap reports. */
    public enum SettingsPageItem {
        VIP_HIDE("隐身", "settings_vip_hide"),
        STAR_NOTIFY("开播提醒", "settings_star_notify"),
        FRIEND_REQUEST_MUTE("好友请求免打扰", "settings_friend_request_mute");

        private final String value;
        private final String eventId;

        SettingsPageItem(String value, String eventId) {
            this.value = value;
            this.eventId = eventId;
        }

        public String getValue() {
            return value;
        }

        public String getEventId() {
            return eventId;
        }
    }

    /** Steps of completing the bank account for withdrawals. */
    public enum PerfectAccountModeType {
        EDIT_END("完善成功"),
        EDIT_FAIL("完善失败");

        private final String value;

        PerfectAccountModeType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
