/*
 * Sends share requests to WeChat and QQ through their Android SDKs: link cards pointing at a
 * download or festival page, and images taken from a bitmap or a local file. Each public method
 * builds its payload on its own, creating a fresh WeChat API or Tencent instance per call, and
 * calls recordShare to report the share to the server through RetrofitRepo. The WeChat methods
 * first check that WeChat is installed and show a toast instead of sending when it is not. The QQ
 * methods report results through an IUiListener that turns completion, cancellation and error
 * messages into toasts.
 */
package com.elvedor.android.manager

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.KeyConfig
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.elvedor.android.PPConstant
import com.elvedor.android.repo.RetrofitRepo
import com.tencent.connect.share.QQShare
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import java.io.File

object PPShareManager {

    /**
     * Fires the share-report request with no callback, so nothing here reacts to its result.
     */
    private fun recordShare() {
        RetrofitRepo.ppApiService.reportShare().enqueue(null)
    }

    /**
     * Shares a link card to a WeChat chat, or to Moments when isTimeline is true; the share is
     * recorded only after the install check passes.
     */
    fun shareLinkToWeChat(isTimeline: Boolean) {
        val application = BaseApplication.getApplication()
        val wxApi = WXAPIFactory.createWXAPI(application, "YOUR_WECHAT_APP_ID", true)
        if (!wxApi.isWXAppInstalled) {
            PromptUtils.showToast("请先安装微信后，再进行分享")
            return
        }
        recordShare()
        val webpageObject = WXWebpageObject()
        // The link carries the current user's id and the app key as query parameters, so for user
        // id 123 it ends in ?userId=123&appId= followed by KeyConfig.APP_KEY_AC; the QQ link share
        // builds the same URL.
        webpageObject.webpageUrl = PPConstant.DOWNLOAD_SHARE_URL + "?userId=" + UserUtils.getUserId() + "&appId=" + KeyConfig.APP_KEY_AC
        val msg = WXMediaMessage(webpageObject)
        msg.title = "快速脱单来缘圈"
        msg.description = "真实高效的社交平台，1亿单身男女都在用的脱单神器"
        // The bundled share icon is decoded again on every call and used as the card thumbnail.
        val bmp = BitmapFactory.decodeResource(application.resources, R.drawable.ic_app_share)
        msg.setThumbImage(bmp)

        // 构造一个Req
        val req = SendMessageToWX.Req()
        // The current time in milliseconds serves as the transaction id of this request.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        // WXSceneTimeline posts to Moments and WXSceneSession sends to a chat.
        req.scene = if (isTimeline) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession

        // 注册
        wxApi.registerApp("YOUR_WECHAT_APP_ID")
        //向微信发送请求
        wxApi.sendReq(req)
    }

    /**
     * Shares the same download link as shareLinkToWeChat to QQ as a default-type share with title,
     * summary and app name; there is no install check here, and the share is recorded before the
     * request is built.
     */
    fun onQQWebShare(activity: Activity) {
        recordShare()
        // A new Tencent instance is created on each call, passing the app's file provider
        // authority alongside the QQ app id.
        val mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity, PPConstant.FILE_PROVIDER_AUTHORITY)
        val params = Bundle()
        val appName: String = activity.resources.getString(R.string.application_name)
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
        params.putString(QQShare.SHARE_TO_QQ_TITLE, "快速脱单来缘圈")
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "真实高效的社交平台，1亿单身男女都在用的脱单神器")
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, PPConstant.DOWNLOAD_SHARE_URL + "?userId=" + UserUtils.getUserId() + "&appId=" + KeyConfig.APP_KEY_AC)
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName)

        mTencent.shareToQQ(activity, params, object : IUiListener {
            override fun onComplete(response: Any?) {
                PromptUtils.showToast("分享成功")
            }

            override fun onCancel() {
                PromptUtils.showToast("取消分享")
            }

            // Only an error with a non-null message produces a toast; a null error or a null
            // message shows nothing, and warnings are ignored as well.
            override fun onError(error: UiError?) {
                error?.let {
                    it.errorMessage?.let {
                        PromptUtils.showToast(it)
                    }
                }
            }

            override fun onWarning(warning: Int) {
            }
        })
    }

    /**
     * Shares a local image file to QQ by its absolute path using the image share type, so only the
     * path, app name and type are supplied; results are toasted the same way as in onQQWebShare.
     */
    fun onQQImageShare(activity: Activity, file: File) {
        recordShare()
        val mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity, PPConstant.FILE_PROVIDER_AUTHORITY)
        val appName: String = activity.resources.getString(R.string.application_name)
        val params = Bundle()
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, file.absolutePath)
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName)
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
        mTencent.shareToQQ(activity, params, object : IUiListener {
            override fun onComplete(response: Any?) {
                PromptUtils.showToast("分享成功")
            }

            override fun onCancel() {
                PromptUtils.showToast("取消分享")
            }

            override fun onError(error: UiError?) {
                error?.let {
                    it.errorMessage?.let {
                        PromptUtils.showToast(it)
                    }
                }
            }

            override fun onWarning(warning: Int) {
            }
        })
    }


    /**
     * Shares a bitmap as an image message to a WeChat chat or to Moments; a null bitmap shows a
     * save-failure toast and returns before anything is recorded or sent, and here the share is
     * recorded before the install check.
     */
    fun shareImageToWeChat(shareImage: Bitmap?, isTimeline: Boolean) {
        if (shareImage == null) {
            PromptUtils.showToast("图片保存失败！")
            return
        }
        recordShare()
        val application = BaseApplication.getApplication()
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        val wxApi = WXAPIFactory.createWXAPI(application, "YOUR_WECHAT_APP_ID", true)
        if (!wxApi.isWXAppInstalled) {
            PromptUtils.showToast("请先安装微信后，再进行分享")
            return
        }
        // 用要分享的图片初始化一个WXImageObject对象
        val imgObj = WXImageObject(shareImage)

        // 初始化一个WXMediaMessage对象
        val msg = WXMediaMessage(imgObj)
        msg.mediaObject = imgObj

        // 构造一个Req
        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = if (isTimeline) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession

        wxApi.sendReq(req)
    }

    /**
     * Follows the same flow as shareLinkToWeChat but for the game festival page, with its own
     * title, description and thumbnail; it returns false when WeChat is not installed, and
     * otherwise returns true once sendReq has been called, whatever sendReq reports.
     */
    fun shareFestivalLinkToWeChat(isTimeline: Boolean): Boolean {
        val application = BaseApplication.getApplication()
        val wxApi = WXAPIFactory.createWXAPI(application, "YOUR_WECHAT_APP_ID", true)
        if (!wxApi.isWXAppInstalled) {
            PromptUtils.showToast("请先安装微信后，再进行分享")
            return false
        }
        recordShare()
        val webpageObject = WXWebpageObject()
        // Same query parameters as the download link, appended to the festival URL instead.
        webpageObject.webpageUrl = PPConstant.GAME_FESTIVAL_SHARE_URL + "?userId=" + UserUtils.getUserId() + "&appId=" + KeyConfig.APP_KEY_AC
        val msg = WXMediaMessage(webpageObject)
        msg.title = "美女邀你玩游戏，赢了还能开宝箱"
        msg.description = "积分福利赛火热进行中，免费参赛，最高可得10万！"
        val bmp = BitmapFactory.decodeResource(application.resources, R.drawable.ic_app_share_game_festival)
        msg.setThumbImage(bmp)

        // 构造一个Req
        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = if (isTimeline) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession

        // 注册
        wxApi.registerApp("YOUR_WECHAT_APP_ID")
        //向微信发送请求
        wxApi.sendReq(req)
        return true
    }
}
