/*
 * Shares a web page natively. call reads title, url and target from the map, fills a
 * ShareInfoResult with defaults where fields are blank, and shareWeb hands it to the share API for
 * the chosen platform on the top activity. If the data is not a LinkedTreeMap, nothing is shared,
 * and the returned call is unchanged in either case.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import android.text.TextUtils
import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.framework.KeyConfig
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData
import com.welnotix.android.sdk.lib.util.StringUtils
import com.elvedor.android.wxapi.ShareApiFactory
import com.elvedor.android.wxapi.ShareInfoResult

/**
 * 原生分享H5（网页）
 */
class ShareH5Action : BaseAction {
    override fun getActionName(): String {
        return "system.share.h5"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        val map = callData.data as? LinkedTreeMap<String, String>

        map?.let {
            val title = map["title"]
            val description = map["description"]
            var imagePath = map[""]
            var url = map["url"]
            val shareType = map["shareType"]

            val shareInfo = ShareInfoResult()
            // A blank or missing image path falls back to a fixed default image.
            if (TextUtils.isEmpty(imagePath)) {
                imagePath = "http://img.cdn.example/44/4/1499252333932.jpg"
            }
            // appendUrlParam receives the url and the parameter name; an empty or null url is
            // passed on as it is.
            if (!StringUtils.isEmpty(url)) {
                url = StringUtils.appendUrlParam(url, "access_token")
            }
            shareInfo.setImageUrl(imagePath)
            shareInfo.setLinkUrl(imagePath)
            shareInfo.setTargetUrl(url)
            shareInfo.setTitle(title ?: "")
            shareInfo.setSummary(title ?: "")
            // shareWeb replaces this share type with 11 before sending.
            shareInfo.setShareType(3)
            shareInfo.setLocalImagePath(null)
            shareInfo.setSupportsFileShare(true)
            var type = KeyConfig.ShareType.WECHAT
            // An unknown or missing shareType keeps the WeChat default.
            when (shareType) {
                "qq" -> type = KeyConfig.ShareType.QQ
                "qqZone" -> type = KeyConfig.ShareType.QZONE
                "wechat" -> type = KeyConfig.ShareType.WECHAT
                "wechatFriends" -> type = KeyConfig.ShareType.WECHAT_FRIENDS
            }

            shareWeb(shareInfo, type)
        }

        return callData
    }

    /**
     * 分享H5
     */
    private fun shareWeb(shareInfo: ShareInfoResult?, shareType: KeyConfig.ShareType) {
        // Without a top activity, a toast is shown and no share API is created.
        if (shareInfo != null) {
            shareInfo.setShareType(11) //设置分享类型为H5
            val topActivity = ActivityManager.getInstance().topActivity
            if (topActivity == null) {
                PromptUtils.showToast("\u5f53\u524d\u9875\u9762\u4e0d\u652f\u6301\u5206\u4eab")
                return
            }
            val api = ShareApiFactory.getInstance().createApi(shareType, topActivity)
            api.shareAsync(shareInfo, null)
        }
    }
}
