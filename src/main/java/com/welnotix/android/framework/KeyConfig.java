/*
 * Fixed keys of the app: its app id for share links, the customer-service chat ids and group
 * setting ids, the one-login app key, the Xiaomi app id, and the share channels.
 */
package com.welnotix.android.framework;

public final class KeyConfig {

    private KeyConfig() {
    }

    /** App id put into share and download links. */
    public static final String APP_KEY_AC = "yuanquan";

    /** Customer-service group settings: the main one, and the one for anchors. */
    public static final String XIAONENG_GROUP_ID_MAIN = "kf_main";
    public static final String XIAONENG_GROUP_ID_ZHUBO = "kf_anchor";

    /** Customer-service chats: 2021 for banned/limited accounts, 2018 for everything else. */
    public static final String CUSTOMER_SERVICE_CHAT_ID_2021 = "kf_2021";
    public static final String CUSTOMER_SERVICE_CHAT_ID_2018 = "kf_2018";

    /** One-login (phone number) app key and the secondary key. */
    public static final String CUSTOMER_SERVICE_KEY_L = "onelogin_app_key";
    public static final String CUSTOMER_SERVICE_KEY_K = "onelogin_app_key_k";

    /** Xiaomi account app id. */
    public static final long MI_PUSH_APP_ID = 2882303761517000000L;

    /** Channels a share can go to. */
    public enum ShareType {
        WECHAT,
        WECHAT_FRIENDS,
        QQ,
        QZONE,
        WEIBO,
        COPY_LINK,
        MEME_FRIEND,
        BROAD_CAST
    }
}
