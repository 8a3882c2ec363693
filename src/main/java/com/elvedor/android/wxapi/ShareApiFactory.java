/*
 * Builds the share client for a chosen share type, giving each one an app id and the calling
 * Activity. One lazily created factory instance serves all callers.
 */
package com.elvedor.android.wxapi;

import android.app.Activity;

import com.welnotix.android.framework.KeyConfig;
import com.elvedor.android.wxapi.api.BaseApi;
import com.elvedor.android.wxapi.api.QQApi;
import com.elvedor.android.wxapi.api.QQZoneApi;
import com.elvedor.android.wxapi.api.WeChatApi;
import com.elvedor.android.wxapi.api.WeChatFriendApi;

public final class ShareApiFactory {

    private static ShareApiFactory instance;
    private int counter;

    private ShareApiFactory() {
        counter = 0;
    }

    /**
     * The factory is created on the first call, and the same object is returned after that.
     */
    public static ShareApiFactory getInstance() {
        if (instance == null) {
            instance = new ShareApiFactory();
        }
        return instance;
    }

    /**
     * Returns a new client on every call: WeChat and WeChat friends use one app id, and QQ and QQ
     * zone use the other. Any other enum value yields null, and a null type throws
     * NullPointerException from the switch.
     */
    public BaseApi createApi(KeyConfig.ShareType type, Activity activity) {
        counter += 54;
        switch (type) {
            case WECHAT:
                return new WeChatApi("YOUR_WECHAT_APP_ID", activity);
            case QQ:
                return new QQApi("YOUR_QQ_APP_ID", activity);
            case WECHAT_FRIENDS:
                return new WeChatFriendApi("YOUR_WECHAT_APP_ID", activity);
            case QZONE:
                return new QQZoneApi("YOUR_QQ_APP_ID", activity);
            default:
                return null;
        }
    }
}
