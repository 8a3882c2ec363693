/*
 * Sends text and image messages into the group conversation held by the fragment, reading its
 * target id, conversation type and input field. Text first goes through a remote sensitive-word
 * check. Text that passes becomes a TextMessage carrying any pending mentions, is sent through
 * RongIM and is followed by a usage report to the app's own API. Images are sent with their pixel
 * size stored as a JSON extra. Errors from text sends all go to the shared sendCallback, which
 * logs them and reports them.
 */
package com.elvedor.android.im.process

import android.graphics.BitmapFactory
import android.graphics.PointF
import android.net.Uri
import android.text.TextUtils

import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.result.PPImgExtra
import com.welnotix.android.cloudapi.result.PPImgSize
import com.welnotix.android.framework.support.im.message.PPTipMessage
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.bean.SensitiveWordChangerInfo
import com.elvedor.android.im.PPGroupConversationFragment
import com.elvedor.android.repo.RetrofitRepo

import io.rong.imkit.RongIM
import io.rong.imkit.feature.mention.PPRongMentionManager
import io.rong.imkit.manager.PPSendImageManager
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.message.ImageMessage
import io.rong.message.TextMessage

@NBSInstrumented
class GroupConversationMessageProcess (private val fragment: PPGroupConversationFragment) {

    /**
     * TextUtils.isEmpty only tests for null or zero length, so text made only of spaces passes
     * this guard and goes on to the check.
     */
    fun sendText(text: String) {
        if (TextUtils.isEmpty(text)) {
            PromptUtils.showToast("不能发送空白消息")
            return
        }
        filterAndSendText(text)
    }

    // Checks the text for sensitive words first; filtered text is only stored locally as a failed message
    private fun filterAndSendText(text: String) {
        // The input field is cleared before the check answers, so the typed text leaves the box
        // whatever the result turns out to be.
        fragment.editText.setText("")
        RetrofitRepo.getPPApiService().checkText(text, fragment.targetId, fragment.targetId)
                .setTag(fragment.TAG_HASH)
                .setClass(SensitiveWordChangerInfo::class.java)
                .enqueue(object : RequestCallback<SensitiveWordChangerInfo> {

                    override
                    fun onRequestSuccess(result: SensitiveWordChangerInfo?) {
                        handleResult(result)
                    }

                    override
                    fun onRequestFailure(result: SensitiveWordChangerInfo?) {
                        handleFailure(result)
                    }

                    fun handleResult(result: SensitiveWordChangerInfo?) {
                        // Only an explicit true flag blocks the send; a null result or missing
                        // data falls through, and the original text is sent unchanged.
                        if (result?.data?.has_filtered_text == true) {
                            insertLocalErrorMessage(text)
                            return
                        }
                        val m = TextMessage.obtain(text)
                        m.extra = "mm-pick"
                        // Takes the mentions pending in the input; when it returns null, the
                        // message is sent without mentionedInfo.
                        val mm = PPRongMentionManager.getInstance().onSendButtonClick()
                        if (mm != null) {
                            m.mentionedInfo = mm
                        }
                        sendMessage2(m)
                    }

                    fun handleFailure(result: SensitiveWordChangerInfo?) {
                        fragment.editText.setText(text)
                        PromptUtils.showToast("消息发送失败")
                    }
                })
    }

    fun sendImage2(path: String?) {
        if (path.isNullOrEmpty()) {
            return
        }
        // getImageSize returns null if decoding throws or yields no size, and then the image is
        // still sent with a 0 by 0 size after the toast.
        var size = getImageSize(path)
        if (size == null) {
            PromptUtils.showToast("获取图片宽高失败")
        }
        val extra = PPImgExtra()
        extra.imageSize = PPImgSize(size?.x ?: 0f, size?.y ?: 0f)
        // The file scheme turns the absolute path into a URI, used as both the thumbnail and the
        // local image of the message.
        val imgUri = Uri.parse("file://" + path)
        val m = ImageMessage.obtain(imgUri, imgUri)
        m.extra = JSONUtils.instance.toJson(extra)
        // Image sends go through PPSendImageManager, so neither sendCallback nor reportIm is used
        // for them.
        PPSendImageManager.getInstance().sendImage(fragment.conversationType, fragment.targetId, m)
    }

    fun sendMessage2(message: TextMessage) {
        // Wraps the content in a Message addressed to the fragment's current target; the null
        // arguments leave push content and push data unset.
        var messageDirect = io.rong.imlib.model.Message.obtain(fragment.targetId, fragment.conversationType, message)
        RongIM.getInstance().sendMessage(messageDirect, null, null, sendCallback)
        // The report fires as soon as the send is queued, before sendCallback learns whether it
        // succeeded.
        reportIm()
    }

    /**
     * The text is stored only locally, as an outgoing message marked SENT with an "ERROR" extra.
     */
    private fun insertLocalErrorMessage(text: String) {
        val m = TextMessage.obtain(text)
        m.extra = "ERROR"
        val t = System.currentTimeMillis()
        RongIM.getInstance().insertOutgoingMessage(fragment.conversationType, fragment.targetId, io.rong.imlib.model.Message.SentStatus.SENT, m, t, null)
        val ppTipMsg = PPTipMessage.obtain("", "", "消息未发送成功")

        // The tip is stamped 5 ms after the blocked text so it sorts directly below it in the
        // conversation.
        RongIM.getInstance().insertOutgoingMessage(fragment.conversationType, fragment.targetId, io.rong.imlib.model.Message.SentStatus.SENT, ppTipMsg, (t + 5), null)
    }

    /**
     * A single callback is shared by all text sends; only onError does any work.
     */
    private val sendCallback = object : IRongCallback.ISendMessageCallback {
        override
        fun onAttached(message: io.rong.imlib.model.Message?) {
        }

        override
        fun onSuccess(message: io.rong.imlib.model.Message?) {
        }

        override
        fun onError(message: io.rong.imlib.model.Message?, errorCode: RongIMClient.ErrorCode?) {
            LogUtils.d("GroupMessageProcess", "send error: ${message?.content}, err:${errorCode}")
            // A missing error code is logged above but not reported.
            if (errorCode == null) {
                return
            }
            val param = EventParam()
            param.event = "im_rongyun"
            param.event_type = "im_send_error"
            param.content = "msg:${message?.content}, error:${errorCode}"
            MemeReporter.instance.reportError(param)
        }
    }

    private fun reportIm() {
        RetrofitRepo.getPPApiService().reportIm(UserUtils.getAccessToken(), fragment.targetId)
                .enqueue(object : RequestCallback<BaseResult> {
                    override
                    fun onRequestSuccess(result: BaseResult?) {

                    }

                    override
                    fun onRequestFailure(result: BaseResult?) {
                    }
                })
    }

    /**
     * Only the bounds are decoded, so no pixel memory is allocated; x holds the width and y the
     * height.
     */
    private fun getImageSize(path: String): PointF? {
        var pointF: PointF?
        try {
            val opt = BitmapFactory.Options()
            opt.inJustDecodeBounds = true
            opt.inPurgeable = true
            opt.inInputShareable = true
            NBSBitmapFactoryInstrumentation.decodeFile(path, opt)
            pointF = if (opt.outWidth > 0 && opt.outHeight > 0) PointF(opt.outWidth.toFloat(), opt.outHeight.toFloat()) else null
        } catch (e: Exception) {
            e.printStackTrace()
            pointF = null
        }
        return pointF
    }
}
