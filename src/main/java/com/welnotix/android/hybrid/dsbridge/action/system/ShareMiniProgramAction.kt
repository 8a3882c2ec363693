/*
 * Shares a WeChat mini program card. call copies map fields into a ShareToMiniBean, and
 * shareMiniProgram checks that WeChat is installed and available, loads the thumbnail, builds a
 * WXMiniProgramObject message and sends it to a chat. A missing or unsupported WeChat is reported
 * by toasts posted to the main looper, and the returned call is unchanged.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import android.os.Handler
import android.os.Looper
import com.google.gson.internal.LinkedTreeMap
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.ShareToMiniBean
import com.welnotix.android.framework.KeyConfig
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData
import com.welnotix.android.sdk.lib.util.BitmapUtils
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.wxapi.ShareApiFactory
import com.elvedor.android.wxapi.api.WeChatApi
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject

/**
 * 原生分享小程序
 */
@NBSInstrumented
class ShareMiniProgramAction : BaseAction {
    override fun getActionName(): String {
        return "system.share.miniProgram"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        val map = callData.data as LinkedTreeMap<String, Any>
        val jsonBean = ShareToMiniBean()
        // String templates turn a missing key into the text "null", not an empty value.
        jsonBean.webpageUrl = "${map["webpageUrl"]}" //设置分享的h5页
        jsonBean.userName = "${map["userName"]}" //设置小程序的user_naem
        jsonBean.path = "${map["path"]}" //设置小程序的页面
        jsonBean.title = "${map["title"]}" //设置分享标题
        jsonBean.description = "${map["description"]}" //设置分享描述
        jsonBean.picUrl = "${map[""]}" //设置分享缩略图
        // Gson parses JSON numbers as Double, so this value is read as Double and truncated to
        // Int: 2.0 becomes 2, and a missing entry gives 1.
        jsonBean.miniprogramType = (map["miniprogrameType"] as Double? ?: "1".toDouble()).toInt() //设置跳转的环境
        shareMiniProgram(jsonBean)
        return callData
    }

    /**
     * 分享微信小程序
     */
    fun shareMiniProgram(jsonBean: ShareToMiniBean) {
        val topActivity = ActivityManager.getInstance().topActivity
        if (topActivity == null) {
            PromptUtils.showToast("\u5f53\u524d\u9875\u9762\u4e0d\u652f\u6301\u5206\u4eab")
            return
        }
        val wxapi =
            ShareApiFactory.getInstance().createApi(KeyConfig.ShareType.WECHAT, topActivity)
        // Only a WeChatApi result is handled; any other API type ends the method with no message.
        if (wxapi is WeChatApi) {
            val api: WeChatApi = wxapi
            if (api.isWxInstalled()) {
                if (!api.isAvailable()) {
                    Handler(Looper.getMainLooper()).post {
                        PromptUtils.showToastResource(R.string.wechat_not_support_friend)
                    }
                } else {
                    // Any exception reaching this catch is printed, and the share is not sent.
                    try {
                        //加载图片
                        ImageUtils.fetchImagePath(topActivity, jsonBean.picUrl) {
                            val miniProgramObj = WXMiniProgramObject()
                            miniProgramObj.webpageUrl = jsonBean.webpageUrl
                            miniProgramObj.miniprogramType = jsonBean.miniprogramType
                            miniProgramObj.userName = jsonBean.userName
                            miniProgramObj.path = jsonBean.path
                            val msg = WXMediaMessage(miniProgramObj)
                            msg.title = jsonBean.title // 小程序消息Title
                            msg.description = jsonBean.description // 小程序消息Desc

                            // 小程序消息thumbData
                            val bmp = BitmapUtils().decodeScaledBitmap(it, 433, 433)
                            bmp?.let { bitmap ->
                                msg.setThumbImage(bitmap)
                            } ?: run {
                                msg.setThumbImage(NBSBitmapFactoryInstrumentation.decodeResource(topActivity.resources, R.drawable.ic_app_share))
                            }
                            // The transaction id is "miniProgram" plus the current milliseconds,
                            // such as miniProgram123.
                            val transaction: String = buildTransaction("miniProgram")
                            val req = SendMessageToWX.Req()
                            req.transaction = transaction
                            req.message = msg
                            // WXSceneSession sends the card to a single chat, not to Moments.
                            req.scene = SendMessageToWX.Req.WXSceneSession
                            // If getWxApi returns null, the request is dropped without notice.
                            api.getWxApi()?.sendReq(req)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                Handler(Looper.getMainLooper()).post {
                    PromptUtils.showToastResource(R.string.no_wechat)
                }
            }
        }
    }

    /**
     * With a null type the id is just the millisecond time; otherwise the type is prefixed, so "a"
     * gives "a" followed by the time.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis()
            .toString() else type + System.currentTimeMillis()
    }
}
