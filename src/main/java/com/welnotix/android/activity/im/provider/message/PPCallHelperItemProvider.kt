package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.data.CallHelperInfo
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.support.im.message.CallHelperMessage
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.utils.MessageBgCache
import com.welnotix.android.utils.isImScreen
import com.welnotix.android.widget.LinkMovementClickMethod
import com.elvedor.android.bean.PPSayHelloResult
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.fragment.sendGreetings
import com.elvedor.android.helper.PPCallHelperToast
import com.elvedor.android.repo.RetrofitRepo

import io.rong.imkit.RongIM
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

class PPCallHelperItemProvider : BasePPMessageItemProvider<MessageContent>() {
    private val messageBgCache: MessageBgCache = MessageBgCache.getInstance()

    override fun isMessageViewType(content: MessageContent?): Boolean {
        return content != null && content is CallHelperMessage
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.rc_item_call_text_message, viewGroup, false)
        return ViewHolder(view.context, view)
    }

    public override fun bindMessage(
        viewHolder: ViewHolder,
        viewHolder1: ViewHolder,
        messageContent: MessageContent,
        uiMessage: UiMessage,
        i: Int,
        list: List<UiMessage>?,
        iViewProviderListener: IViewProviderListener<UiMessage>?
    ) {
        bindCallHelperMessage(viewHolder, viewHolder1, messageContent as CallHelperMessage, uiMessage, i, list, iViewProviderListener)
    }

    override fun getSummarySpannable(context: Context, messageContent: MessageContent): Spannable {
        return buildSummarySpannable(context, messageContent as CallHelperMessage)
    }

    override fun onItemClick(
        viewHolder: ViewHolder,
        messageContent: MessageContent,
        uiMessage: UiMessage,
        i: Int,
        list: List<UiMessage>?,
        iViewProviderListener: IViewProviderListener<UiMessage>?
    ): Boolean {
        return onViewClick(viewHolder, messageContent as CallHelperMessage, uiMessage, i, list, iViewProviderListener)
    }

    /**
     * 显示使用TextView
     *
     * @param viewHolder       view
     * @param message          消息
     * @param iViewListener    消息监听器
     */
    protected fun bindCallHelperMessage(
        viewHolder: ViewHolder,
        parentViewHolder: ViewHolder,
        message: CallHelperMessage,
        msg: UiMessage,
        i: Int,
        list: List<UiMessage>?,
        iViewListener: IViewProviderListener<UiMessage>?
    ) {

        // 获取用户聊天背景和字颜色，用户自己聊天背景和字颜色
        val bean = getZoneUserInfo(msg.senderUserId)
        val chatBubble = bean?.data?.chat_bubble
        val mirror = bean?.data?.mirror
        val fontColor = bean?.data?.font_color

        // 自己发送是用户自己聊天背景和字颜色，别人发送是用户自己聊天背景和字颜色
        if (msg.messageDirection === Message.MessageDirection.SEND){
            //背景设置
            viewHolder.setBackgroundDrawable(R.id.rc_text,messageBgCache.loadBubbleDrawable(mirror, true))
            //字体颜色设置
            if (TextUtils.isEmpty(fontColor)) {
                viewHolder.setTextColor(R.id.rc_text, -0x1)
            } else {
                viewHolder.setTextColor(R.id.rc_text, Color.parseColor(fontColor))
            }
        }else{
            //背景设置
            viewHolder.setBackgroundDrawable(R.id.rc_text,messageBgCache.loadBubbleDrawable(chatBubble, false))
            //字体颜色设置
            if (TextUtils.isEmpty(fontColor)) {
                viewHolder.setTextColor(R.id.rc_text, Color.parseColor("#ff333333"))
            } else {
                viewHolder.setTextColor(R.id.rc_text, Color.parseColor(fontColor))
            }
        }

        val info = JSONUtils.fromJson(message.extra, CallHelperInfo::class.java)
        setupClickableText(viewHolder, message, info)
    }

    private fun setupClickableText(viewHolder: ViewHolder, message: CallHelperMessage, info: CallHelperInfo?) {
        val textView = viewHolder.getView<View>(R.id.rc_text) as TextView
        val hintText = message.content
        val actionText = info?.let {
            if (it.type == 1) {
                ""
            } else {
                ""
            }
        } ?: ""

        val clickPartBuilder = SpannableStringBuilder(actionText)
        clickPartBuilder.setSpan(CustomClickableSpan(info, info?.type == 1), 0, clickPartBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        clickPartBuilder.setSpan(UnderlineSpan(), 0, clickPartBuilder.length, 0)

        val spannable = SpannableStringBuilder(hintText)
        spannable.append(clickPartBuilder)

        val color = Color.parseColor("#" + (info?.color ?: "333333"))
        spannable.setSpan(ForegroundColorSpan(color), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        textView.text = spannable
        textView.movementMethod = LinkMovementClickMethod.getInstance()
    }

    class CustomClickableSpan(private var info: CallHelperInfo?, private var isChat: Boolean) : ClickableSpan() {
        override fun onClick(widget: View) {
            val userId = info?.user_id
            if (userId == null) {
                PromptUtils.showToast("")
                return
            }
            val context = ActivityManager.getInstance().topActivity
            if (context != null && !context.isImScreen()) {
                return
            }
            if (isChat) {
                // 聊天操作
                // 跳转到聊天界面
                if (context != null && !context.isFinishing) {
                    context.finish()
                }
                RongIM.getInstance().startConversation(
                    widget.context, Conversation.ConversationType.PRIVATE,
                    userId.toString(), info?.nickname
                )
                return
            }
            RetrofitRepo.getPpApiService()
                .sayHello(userId.toString())
                .enqueue(object : RequestCallback<PPSayHelloResult> {
                    override fun onRequestSuccess(result: PPSayHelloResult?) {
                        val success = PPCallHelperToast.makeToast("")
                        PPCallHelperToast.toastQueue.add(success)
                        sendGreetings(result, userId.toString())
                    }

                    override fun onRequestFailure(result: PPSayHelloResult?) {
                        if (result != null && result.code == ResultCode.ERROR_CODE_500102.code) {
                            showGoChatDialog()
                        } else {
                            val mes = PPCallHelperToast.makeToast(result?.serverMsg ?: "")
                            PPCallHelperToast.toastQueue.add(mes)
                        }
                    }
                })
        }

        private fun showGoChatDialog() {
            val activity = ActivityManager.getInstance().topActivity ?: return
            if (activity.isFinishing) {
                return
            }
            val dialog =
                PPTipDialog.DialogStepBuilder.create()
                    .setContext(activity)
                    .createContentSteps("已向用户发起过招呼，是否直接去私聊")
                    .setConfirmText("")
                    .setConfirmListener {
                        // 跳转到私聊界面
                        val userId = info?.user_id
                        if (userId != null) {
                            RongIM.getInstance().startConversation(
                                activity, Conversation.ConversationType.PRIVATE,
                                userId.toString(), info?.nickname
                            )
                        }
                    }
                    .setCancelText("")
                    .build()
            dialog.show()
        }
    }

    protected fun onViewClick(
        viewHolder: ViewHolder,
        message: CallHelperMessage,
        msg: UiMessage,
        pos: Int,
        list: List<UiMessage>?,
        iViewListener: IViewProviderListener<UiMessage>?
    ): Boolean {
        return true
    }

    fun buildSummarySpannable(context: Context, msgContent: CallHelperMessage?): Spannable {
        if (msgContent == null) {
            return SpannableString("")
        }
        val content = msgContent.content
        if (content == null) {
            return SpannableString("")
        }

        val info = JSONUtils.fromJson(msgContent.extra, CallHelperInfo::class.java)
        val clickText = ""
        val clickPartBuilder = SpannableStringBuilder(clickText)
        clickPartBuilder.setSpan(UnderlineSpan(), 0, clickPartBuilder.length, 0)

        val spannable = SpannableStringBuilder(content)
        spannable.append(clickPartBuilder)

        val color = Color.parseColor("#" + (info?.color ?: "333333"))
        spannable.setSpan(ForegroundColorSpan(color), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        return spannable
    }
}
