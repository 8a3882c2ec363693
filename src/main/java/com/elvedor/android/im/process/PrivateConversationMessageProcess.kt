/*
 * Sends text and images from a private conversation screen through RongIM, after local and
 * server-side checks. A text send runs in order: reject empty input, possibly block with an
 * intimacy-level dialog, then `checkPaymentThen`, then `checkSensitiveAndSend`. The last step
 * either transmits the message and reports it, or inserts a local failed copy. `paymentState` is
 * shared across sends: once the server answers "INSERT_LOCAL", later sends skip the payment
 * request. Every request is tagged with `fragment.TAG_HASH`.
 */
package com.elvedor.android.im.process

import android.graphics.BitmapFactory
import android.graphics.PointF
import android.net.Uri
import android.text.TextUtils
import com.welnotix.android.cloudapi.result.PPImgExtra
import com.welnotix.android.cloudapi.result.PPImgSize
import com.welnotix.android.framework.support.im.RongImHelper
import com.welnotix.android.framework.support.im.message.PPTipMessage
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.bean.CheckChatResult
import com.elvedor.android.bean.SensitiveWordChangerInfo
import com.elvedor.android.bean.isAudience
import com.elvedor.android.bean.isPeiPei
import com.elvedor.android.dialog.PPCloseFriendLevelInitTipsDialog
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.im.PPPrivateConversationFragment
import com.elvedor.android.repo.RetrofitRepo
import io.rong.imkit.RongIM
import io.rong.imkit.manager.PPSendImageManager
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import io.rong.imlib.model.Message
import io.rong.message.ImageMessage
import io.rong.message.TextMessage

/**
 * Owned by one `PPPrivateConversationFragment`, which supplies the conversation type, target id,
 * edit text, message adapter and view model used by every send.
 */
@NBSInstrumented
class PrivateConversationMessageProcess (
    private val fragment: PPPrivateConversationFragment
) {

    // -1 表示尚未向服务器检查付费状态
    var sendState: Int = -1

    /**
     * Holds ASCII digits and upper- and lower-case letters; `containsSpecialChar` tests characters
     * against this array.
     */
    private val alphanumerics = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray()

    /**
     * Shared by every `sendRongText` call; only the error path does work.
     */
    private val sendCallback: IRongCallback.ISendMessageCallback = object : IRongCallback.ISendMessageCallback {

        override fun onAttached(message: Message?) {
        }

        override fun onSuccess(message: Message?) {
        }

        override fun onError(message: Message?, errorCode: RongIMClient.ErrorCode?) {
            LogUtils.logInfo("PrivateMessageProcess", "send error: ${message?.content}, err:$errorCode")

            // The failure is always logged, but it is reported to `MemeReporter` only when an
            // error code is present.
            errorCode ?: return

            val eventParam = EventParam()
            eventParam.event = "im_rongyun"
            eventParam.event_type = "im_send_error"
            eventParam.content = "msg:${message?.content}, error:$errorCode"
            MemeReporter.instance.reportError(eventParam)
        }
    }

    /**
     * Entry point for typed text; each guard below returns early, so nothing is sent once one of
     * them fires.
     */
    fun sendText(text: String) {
        if (TextUtils.isEmpty(text)) {
            PromptUtils.showToast("不能发送空白消息")
            return
        }

        // A true result means a dialog was already shown, and the text stays in the edit box
        // unsent.
        if (shouldShowCloseFriendDialog(text)) {
            return
        }

        // The sensitive-word check, which also clears the input, runs only if the payment flow
        // decides to continue.
        checkCanSend {
            checkSensitiveAndSend(text);
        }
    }

    fun sendImage(path: String?) {
        if (path.isNullOrEmpty()) {
            return
        }

        // A null size, from a failed decode, becomes a 0×0 `imageSize` in the JSON extra rather
        // than stopping the send.
        val size = decodeImageSize(path)

        val extra = PPImgExtra()
        extra.imageSize = PPImgSize(size?.x ?: 0f, size?.y ?: 0f)

        // The local path is turned into a file URI and passed as both the thumbnail and the
        // full-size URI of the image message.
        val uri = Uri.parse("file://$path")
        PPSendImageManager.getInstance().sendImage(fragment.conversationType, fragment.targetId, ImageMessage.obtain(uri, uri).apply {
            this.extra = JSONUtils.a(extra)
        })
    }

    private fun decodeImageSize(path: String):PointF? {
        var point: PointF? = null
        try {
            val options = BitmapFactory.Options()
            // Bounds-only decoding fills `outWidth` and `outHeight` without allocating pixels, so
            // the size is read cheaply even for large images.
            options.inJustDecodeBounds = true
            options.inPurgeable = true
            options.inInputShareable = true
            NBSBitmapFactoryInstrumentation.decodeFile(path, options)
            point = if (options.outWidth > 0 && options.outHeight > 0) PointF(options.outWidth.toFloat(),options.outHeight.toFloat()) else null
        } catch (e: Exception) {
            e.printStackTrace()
            point = null
        }
        return point
    }

    /**
     * Runs `action` at once when `paymentState` is anything but -1. Otherwise it asks the server
     * and runs `action` only in the branches below that allow it, possibly after a confirmation
     * dialog.
     */
    fun checkCanSend(action: () -> Unit) {
        if (sendState != -1) {
            action()
            return
        }

        // Asynchronous, so `action` runs later on the callback, not before this method returns.
        RetrofitRepo.getInstance().getCheckText(fragment.targetId)
            .setClass(CheckChatResult::class.java)
            .setTag(fragment.TAG_HASH)
            .enqueue(object : RequestCallback<CheckChatResult> {
                override fun onRequestSuccess(result: CheckChatResult?) {
                    // A failed or empty response still reaches here as null, and
                    // `handleCheckResult` then falls into the `else` branch and sends anyway.
                    handleCheckResult(result as CheckChatResult?)
                }

                override fun onRequestFailure(result: CheckChatResult?) {
                    showServerError(result as CheckChatResult?)
                }

                fun handleCheckResult(result: CheckChatResult?) {
                    // Only "INSERT_LOCAL" changes `paymentState`. After "DEFAULT", "NEED_PAY" or
                    // "PENDING_REPLAY", the next send checks with the server again.
                    when (result?.data?.check_chat_pay_type) {
                        "PENDING_REPLAY" -> {
                            // Whether a say-hello was already sent picks the title and confirm
                            // label below, and defaults to false when person info is not loaded.
                            val hasSayHello = fragment.conversationViewModel.personInfo.value?.say_hello ?: false
                            val title = if (hasSayHello) {
                                "请等待对方回复丘比特消息"
                            } else {
                                "请先发送丘比特，等待对方回复"
                            }
                            val confirmText = if (hasSayHello) {
                                "确定"
                            } else {
                                "发送丘比特"
                            }
                            PPTipDialog.DialogStepBuilder.create()
                                .setContext(fragment.context)
                                .createTitleSteps(title)
                                .createContentSteps("对方回复丘比特后，您可以获得以后的全部聊天收益否则，如您继续付费聊天，在互相关注之前，您将全程支付对方的聊天费用")
                                .setConfirmText(confirmText)
                                .setCancelText("仍要付费聊天")
                                .setConfirmListener {
                                    // Only the confirm button continues the send.
                                    action()
                                }
                                .setCancelListener {
                                    // Cancelling never sends. It refreshes person info only when
                                    // no say-hello is recorded, so the next dialog can pick up a
                                    // newly sent one.
                                    if (!hasSayHello) {
                                        fragment.conversationViewModel.loadPersonInfo()
                                    }
                                }
                                .build().show()
                        }
                        "NEED_PAY" -> {
                            // Here cancel has no handler, so only confirm leads to `action`.
                            PPTipDialog.DialogStepBuilder.create()
                                .setContext(fragment.context)
                                .createTitleSteps("是否继续付费聊天")
                                .createContentSteps("如果您主动向对方发起聊天会话，在互相关注之前，您将全程支付对方的聊天费用")
                                .setConfirmText("确定")
                                .setCancelText("仍要付费聊天")
                                .setConfirmListener {
                                    action()
                                }
                                .build().show()
                        }
                        "DEFAULT" -> {
                            // 继续发送
                            action()
                            return
                        }
                        "INSERT_LOCAL" -> {
                            // 保持该状态，之后的发送不再检查
                            sendState = 1
                            // Setting 1 makes the guard at the top of `checkPaymentThen` pass on
                            // every later call for this instance.
                            action()
                            return
                        }
                        else -> {
                            // Unknown or missing pay types, including a null result, send without
                            // asking.
                            action()
                        }
                    }
                }

                // On request failure `action` is never run, and a toast appears only if the server
                // supplied a message.
                fun showServerError(result: CheckChatResult?) {
                    result?.getServerMsg()?.let {
                        PromptUtils.showToast(it)
                    }
                }
            })
    }

    /**
     * Blocks a send only when the user is an audience or PeiPei user, the intimacy level is below
     * 1, and the text has an ASCII letter or digit.
     */
    private fun shouldShowCloseFriendDialog(text: String) : Boolean {
        // Missing intimacy info counts as level 1, so the dialog is never shown until a level
        // below 1 is loaded. For example, with level 0 the text "hi5" shows the dialog and returns
        // true, while "你好" returns false.
        val level = fragment.conversationViewModel.intimacyInfo.value?.level ?: 1
        if ((isAudience() || isPeiPei()) && level < 1) {
            return if (containsSpecialChar(text)) {
                showCloseFriendDialog()
                true
            } else {
                false
            }
        }
        return false
    }

    /**
     * True as soon as any character is in `alphanumerics`; an empty string gives false.
     */
    private fun containsSpecialChar(text: String): Boolean = text.toCharArray().any {
        alphanumerics.contains(it)
    }

    private fun showCloseFriendDialog() {
        var dialog = PPCloseFriendLevelInitTipsDialog.newInstance(fragment.targetId)
        dialog.show(fragment.childFragmentManager, "PPCloseFriendLevelInit")
    }

    private fun checkSensitiveAndSend(text: String) {
        // The input is cleared before the server answers, so the text is gone from the box even if
        // the check request fails.
        fragment.editText.setText("")

        RetrofitRepo.getInstance().checkText(text, fragment.targetId, "")
                .setTag(fragment.TAG_HASH)
                .setClass(SensitiveWordChangerInfo::class.java)
                .enqueue(object : RequestCallback<SensitiveWordChangerInfo> {
                    override fun onRequestSuccess(result: SensitiveWordChangerInfo?) {
                        handleSensitiveResult(result as SensitiveWordChangerInfo?)
                    }

                    override fun onRequestFailure(result: SensitiveWordChangerInfo?) {
                        handleSensitiveFailure(result as SensitiveWordChangerInfo?)
                    }

                    fun handleSensitiveResult(info: SensitiveWordChangerInfo?) {
                        // Filtered text is never transmitted; it only appears locally as failed.
                        // Anything else, including a null `data`, is sent.
                        if (info?.data?.has_filtered_text == true) {
                            insertUnsentError(text)
                        } else {
                            sendRongText(text)
                        }
                    }

                    fun handleSensitiveFailure(info: SensitiveWordChangerInfo?) {
                        insertUnsentError(text)
                    }
                })
    }

    /** Cancels the requests still running for the fragment (all tagged with its TAG_HASH). */
    fun release() {
        RetrofitManager.cancelWithTag(fragment.TAG_HASH)
    }

    private fun sendRongText(text: String) {
        val textMsg = TextMessage.obtain(text).apply {
            val localLatestMsg = fragment.mAdapter.getLastItem()

            // The extra is "mm-pick" unless the newest adapter item is a say-hello message, in
            // which case the say-hello marker is appended after a comma.
            if (localLatestMsg == null) {
                this.extra = "mm-pick"
            } else if (RongImHelper.getInstance().isSayHelloMessage(localLatestMsg.message.content)) {
                this.extra = "mm-pick,丘比特牵线"
            } else {
                this.extra = "mm-pick"
            }
        }

        val msg = Message.obtain(fragment.targetId, fragment.conversationType, textMsg)
        // Delivery errors surface only through `sendCallback`. `reportIm` runs right after the
        // send is started, without waiting for success.
        RongIM.getInstance().sendMessage(msg, null, null, sendCallback)
        reportIm()
    }

    private fun insertUnsentError(text: String) {
        // The text gets time t and the tip t + 5 ms, so the tip sorts directly after the rejected
        // message.
        val timeStamp = System.currentTimeMillis()
        val sensitiveTextMsg = TextMessage.obtain(text).apply {
            this.extra = "ERROR"
        }
        RongIM.getInstance().insertOutgoingMessage(fragment.conversationType, fragment.targetId, Message.SentStatus.SENT, sensitiveTextMsg, timeStamp, null)

        val sensitiveWordMsg = PPTipMessage.obtain("", "", "消息未发送成功")
        // Both messages are only written to the local conversation with status SENT and an "ERROR"
        // or tip payload; neither goes to the other user.
        RongIM.getInstance().insertOutgoingMessage(fragment.conversationType, fragment.targetId, Message.SentStatus.SENT, sensitiveWordMsg, timeStamp + 5, null)
    }

    /**
     * Fire-and-forget; both result callbacks ignore the outcome.
     */
    private fun reportIm() {
        RetrofitRepo.getInstance().reportIm(UserUtils.getAccessToken(), fragment.targetId)
                .setTag(fragment.TAG_HASH)
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                    }
                })
    }

    private var trackCount = 0

    /**
     * Each call adds 99 to `trackCount`.
     */
    fun noteActivity() {
        trackCount += 99
    }
}
